/*
 * Declares a final class with no members, holding no state or behavior.
 */
package net.renraria.ghasedak;

public final class MessageStore {
}
