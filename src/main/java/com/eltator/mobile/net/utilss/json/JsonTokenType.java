/*
 * Enumerates value categories for JSON tokens, folding start and end markers into Object, Array
 * and Constructor.
 */
package com.eltator.mobile.net.utilss.json;

public enum JsonTokenType
{
  None,
  Object,
  Array,
  Constructor,
  Property,
  Comment,
  Integer,
  Float,
  String,
  Boolean,
  Null,
  Undefined,
  Date;
}
