/*
 * Converts arbitrary JSON to plain Java values and back when the declared type is exactly Object.
 * FACTORY hands out this adapter only for that raw type. read walks the token stream recursively,
 * building lists, insertion-ordered maps, strings, doubles, booleans and nulls. write looks up
 * Gson's adapter for the value's runtime class and delegates to it.
 */
package com.eltator.mobile.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ObjectTypeAdapter extends TypeAdapter<Object> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Returning null tells Gson this factory does not handle the type, so other factories are
      // tried; the exact raw-type comparison means no subclass of Object matches.
      return type.getRawType() == Object.class ? (TypeAdapter<T>) new ObjectTypeAdapter(gson) : null;
    }
  };
  
  private final Gson gson;
  
  private ObjectTypeAdapter(Gson gson) {
    this.gson = gson;
  }
  
  public Object read(JsonReader in) throws IOException {
    JsonToken token = in.peek();
    switch (token) {
      case BEGIN_ARRAY:
        List<Object> list = new ArrayList();
        in.beginArray();
        // Each element is read by a recursive call, so nesting depth is bounded by the call stack.
        while (in.hasNext())
          list.add(read(in)); 
        in.endArray();
        return list;
      case BEGIN_OBJECT:
        // LinkedTreeMap keeps keys in the order they appear in the document.
        Map<String, Object> map = new LinkedTreeMap();
        in.beginObject();
        while (in.hasNext())
          map.put(in.nextName(), read(in)); 
        in.endObject();
        return map;
      case STRING:
        return in.nextString();
      case NUMBER:
        // Every JSON number becomes a Double, so 3 reads back as 3.0 and integers above 2^53 lose
        // precision.
        return Double.valueOf(in.nextDouble());
      case BOOLEAN:
        return Boolean.valueOf(in.nextBoolean());
      case NULL:
        in.nextNull();
        return null;
      default:
        // END_ARRAY, END_OBJECT, NAME and END_DOCUMENT land here, because read expects to be
        // positioned at a value.
        throw new IllegalStateException();
    } 
  }
  
  public void write(JsonWriter out, Object value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    } 
    TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) this.gson.getAdapter(value.getClass());
    // This adapter comes back only for a bare Object instance; delegating would call write on the
    // same value again without end, so an empty JSON object is written instead.
    if (typeAdapter instanceof ObjectTypeAdapter) {
      out.beginObject();
      out.endObject();
      return;
    } 
    typeAdapter.write(out, value);
  }
}
