/* Stand-in for NeoForge 21.1's IPayloadHandler (not served here). */
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
