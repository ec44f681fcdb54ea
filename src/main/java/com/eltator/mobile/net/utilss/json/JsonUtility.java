/*
 * Parses JSON text in a single pass, building the target value directly from tokens instead of
 * through an intermediate tree. createStrongObjectFromJSON loads the first token, and readValue
 * dispatches on it to readObject, readArray or readScalar. Each of these pulls further tokens from
 * the same Tokenizer, whose pos and token are the state they all share. kindOf maps a declared
 * Java type to the JSON shape it accepts, and rawClass and typeArgument carry generic element and
 * map-value types into the nested calls.
 */
package com.eltator.mobile.net.utilss.json;

import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a server reply (JSON text) into the requested type: a bean's fields are filled by the
 * property names of the reply (properties without a field are skipped), List fields take JSON
 * arrays, Map or Object takes anything. A scalar fits the field's type: "1" fills an int,
 * 1.5 fills a String as "1.5".
 */
public class JsonUtility {

    @SuppressWarnings("unchecked")
    public static <T> T createStrongObjectFromJSON(ReflectionUtils.TypeInfo<T> typeInfo, String json) throws Exception {
        Tokenizer tokenizer = new Tokenizer(json);
        // This loads the first token, because readValue expects to start on one. Empty text yields
        // None, which readValue rejects.
        tokenizer.next();
        Object value = readValue(tokenizer, typeInfo.type);
        // After the value, only whitespace, commas or colons may remain, since next skips those;
        // any other text fails here.
        if (tokenizer.next() != JsonToken.None) {
            throw new Exception("JSON: text after the value at " + tokenizer.pos);
        }
        return (T) value;
    }

    /** Reads the value that starts at the current token. */
    private static Object readValue(Tokenizer tokenizer, Type type) throws Exception {
        // A type that is neither a Class nor a ParameterizedType, such as a type variable, counts
        // as Object and accepts any value.
        Class<?> raw = rawClass(type);
        switch (tokenizer.token) {
            case StartObject:
                return readObject(tokenizer, type, raw);
            case StartArray:
                return readArray(tokenizer, type, raw);
            case Null:
                return null;
            case String:
            case Integer:
            case Float:
            case Boolean:
                // Boolean and Float tokens are passed on as well; readScalar decides from the
                // target kind whether they fit.
                return readScalar(tokenizer.token, tokenizer.text, raw);
            default:
                throw new Exception("JSON: unexpected " + tokenizer.token + " at " + tokenizer.pos);
        }
    }

    private static Object readObject(Tokenizer tokenizer, Type type, Class<?> raw) throws Exception {
        JsonTokenType kind = kindOf(raw);
        Map<String, Object> map = null;
        Object bean = null;
        // Object targets and any Map type are read into a LinkedHashMap, which keeps the reply's
        // property order.
        if (kind == JsonTokenType.Undefined || Map.class.isAssignableFrom(raw)) {
            map = new LinkedHashMap<String, Object>();
        } else if (kind == JsonTokenType.Object) {
            bean = ReflectionUtils.newInstance(raw);
        } else {
            throw new Exception("JSON: object where " + raw.getName() + " was expected");
        }
        // For example, Map<String, Integer> gives Integer here. Raw maps give Object, and for
        // beans the value is unused.
        Type mapValueType = typeArgument(type, 1);
        // Each pass starts on a property name and reads its value, which leaves the tokenizer on
        // the value's last token, so the next call reaches the following name or the closing
        // brace.
        while (tokenizer.next() != JsonToken.EndObject) {
            if (tokenizer.token != JsonToken.PropertyName) {
                throw new Exception("JSON: property name expected at " + tokenizer.pos);
            }
            String name = tokenizer.text;
            tokenizer.next();
            if (map != null) {
                map.put(name, readValue(tokenizer, mapValueType));
                continue;
            }
            Field field = ReflectionUtils.findField(raw, name);
            if (field == null || Modifier.isStatic(field.getModifiers())) {
                // Unknown and static properties are still parsed as Object, so their nested
                // objects or arrays are consumed and the position stays correct.
                readValue(tokenizer, Object.class);
                continue;
            }
            Object value = readValue(tokenizer, field.getGenericType());
            // A JSON null is not written to a primitive field, because Field.set would throw; the
            // field keeps its default value, such as 0 for an int.
            if (value != null || !field.getType().isPrimitive()) {
                field.set(bean, value);
            }
        }
        return map != null ? map : bean;
    }

    private static Object readArray(Tokenizer tokenizer, Type type, Class<?> raw) throws Exception {
        JsonTokenType kind = kindOf(raw);
        // Arrays fill Collection targets and Object targets; the result is an ArrayList whatever
        // Collection type is declared.
        if (kind != JsonTokenType.Array && kind != JsonTokenType.Undefined) {
            throw new Exception("JSON: array where " + raw.getName() + " was expected");
        }
        // For example, List<Integer> gives Integer. A raw List gives Object, so its elements
        // become maps, lists or strings.
        Type elementType = typeArgument(type, 0);
        List<Object> list = new ArrayList<Object>();
        // An empty array ends at once, because the first call to next already returns EndArray.
        while (tokenizer.next() != JsonToken.EndArray) {
            list.add(readValue(tokenizer, elementType));
        }
        return list;
    }

    private static Object readScalar(JsonToken token, String text, Class<?> raw) throws Exception {
        switch (kindOf(raw)) {
            case String:
                return text;
            case Integer:
                // Numeric strings are accepted as well. For example, " 42 " is trimmed to 42,
                // "1e3" gives 1000, and 1.9 gives 1, because intValue drops the fraction.
                return new BigDecimal(text.trim()).intValue();
            case Undefined:
                // Any scalar read into Object keeps its text, so 12 becomes "12" and true becomes
                // "true".
                return text;
            default:
                throw new Exception("JSON: " + token + " where " + raw.getName() + " was expected");
        }
    }

    /** The kind of JSON value a Java type takes; Undefined takes any value. */
    private static JsonTokenType kindOf(Class<?> raw) {
        if (raw == Object.class) {
            return JsonTokenType.Undefined;
        }
        // Only String and CharSequence take scalars as text. Other types such as long, float or
        // boolean fall through to Object, and readScalar throws when such a field receives a
        // scalar.
        if (raw == String.class || raw == CharSequence.class) {
            return JsonTokenType.String;
        }
        if (raw == int.class || raw == Integer.class) {
            return JsonTokenType.Integer;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            return JsonTokenType.Array;
        }
        return JsonTokenType.Object;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            // A parameterized type maps to its raw class, so List<String> yields List.
            return rawClass(((ParameterizedType) type).getRawType());
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        // Missing or non-generic type arguments fall back to Object, so nested values still parse.
        return Object.class;
    }

    /**
     * Splits JSON text into tokens. text holds the name, string, number or literal of the token.
     * Commas and colons only separate, so they yield no token.
     */
    private static class Tokenizer {
        private final String json;
        /**
         * pos is the index of the next unread character, and token and text describe the token
         * that next returned last.
         */
        int pos;
        JsonToken token = JsonToken.None;
        String text;

        Tokenizer(String json) throws Exception {
            if (json == null) {
                throw new Exception("JSON: no text");
            }
            this.json = json;
        }

        JsonToken next() throws Exception {
            text = null;
            while (pos < json.length()) {
                char c = json.charAt(pos);
                // Separators are skipped wherever they appear, so structure comes only from
                // braces, brackets, and whether a string is followed by a colon.
                if (Character.isWhitespace(c) || c == ',' || c == ':') {
                    pos++;
                    continue;
                }
                switch (c) {
                    case '{':
                        pos++;
                        return token = JsonToken.StartObject;
                    case '}':
                        pos++;
                        return token = JsonToken.EndObject;
                    case '[':
                        pos++;
                        return token = JsonToken.StartArray;
                    case ']':
                        pos++;
                        return token = JsonToken.EndArray;
                    case '"':
                        text = readString();
                        // A string followed by a colon, with optional whitespace between, is a
                        // property name. For example, {"a":"b"} gives PropertyName a and then
                        // String b.
                        return token = followedByColon() ? JsonToken.PropertyName : JsonToken.String;
                    case 't':
                        // The first letter picks the literal, and startsWith then checks the whole
                        // word, so nul at the end of the text throws.
                        return token = literal("true", JsonToken.Boolean);
                    case 'f':
                        return token = literal("false", JsonToken.Boolean);
                    case 'n':
                        return token = literal("null", JsonToken.Null);
                    default:
                        if (c == '-' || (c >= '0' && c <= '9')) {
                            return token = readNumber();
                        }
                        throw new Exception("JSON: unexpected '" + c + "' at " + pos);
                }
            }
            return token = JsonToken.None;
        }

        private JsonToken literal(String word, JsonToken kind) throws Exception {
            if (!json.startsWith(word, pos)) {
                throw new Exception("JSON: bad literal at " + pos);
            }
            pos += word.length();
            text = word;
            return kind;
        }

        private JsonToken readNumber() {
            int start = pos;
            boolean fraction = false;
            // This takes the longest run of number characters without checking its form;
            // BigDecimal in readScalar does the real parsing.
            while (pos < json.length() && "0123456789+-.eE".indexOf(json.charAt(pos)) >= 0) {
                fraction |= "eE.".indexOf(json.charAt(pos)) >= 0;
                pos++;
            }
            text = json.substring(start, pos);
            // For example, -12 gives Integer, while 2.5 and 1e3 give Float.
            return fraction ? JsonToken.Float : JsonToken.Integer;
        }

        private String readString() throws Exception {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < json.length()) {
                // pos moves past each character as it is read, so when the string returns, pos
                // sits just after the closing quote.
                char c = json.charAt(pos++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                // A backslash at the very end leaves the loop and ends in the unterminated-string
                // error.
                if (pos >= json.length()) {
                    break;
                }
                char escaped = json.charAt(pos++);
                switch (escaped) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (pos + 4 > json.length()) {
                            throw new Exception("JSON: bad escape at " + pos);
                        }
                        sb.append((char) java.lang.Integer.parseInt(json.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    // Any other escape adds the character itself, which covers \", \\ and \/.
                    default: sb.append(escaped);
                }
            }
            throw new Exception("JSON: unterminated string");
        }

        private boolean followedByColon() {
            // This only looks ahead from pos and does not move it, so the colon is skipped later
            // by next.
            int i = pos;
            while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
                i++;
            }
            return i < json.length() && json.charAt(i) == ':';
        }
    }
}
