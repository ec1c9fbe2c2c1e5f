/* Stand-in for NeoForge 21.1's IModBusEvent (not served here): marks events of the mod bus. */
package net.neoforged.fml.event;

public interface IModBusEvent {}
