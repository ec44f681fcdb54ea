/*
 * Describes something that can produce new instances of T on demand.
 */
package com.eltator.mobile.gson.internal;

public interface ObjectConstructor<T> {
  T construct();
}
