/*
 * A final class with no members, holding no state or behaviour.
 */
package com.a.a.datastore;

public final class DataStoreHelper {
}
