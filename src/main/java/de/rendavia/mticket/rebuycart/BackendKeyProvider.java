/*
 * Single-method contract returning a string key tied to the active backend.
 */
package de.rendavia.mticket.rebuycart;

public interface BackendKeyProvider
{
    String getKey();
}
