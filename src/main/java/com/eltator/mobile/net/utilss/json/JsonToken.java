/*
 * Enumerates the token kinds a JSON reader can report, including constructor, comment, undefined
 * and date tokens.
 */
package com.eltator.mobile.net.utilss.json;

public enum JsonToken
{
  None,
  StartObject,
  StartArray,
  StartConstructor,
  PropertyName,
  Comment,
  Integer,
  Float,
  String,
  Boolean,
  Null,
  Undefined,
  EndObject,
  EndArray,
  EndConstructor,
  Date;
}
