/* Stand-in for authlib's Property (not served here): a signed profile property such as a skin. */
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {}
