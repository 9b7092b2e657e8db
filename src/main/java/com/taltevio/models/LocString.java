/*
 * Holds one translation per locale key and resolves them to a single text for a given locale,
 * usable wherever a CharSequence is. The CharSequence methods resolve for the default locale on
 * every call. The nested type adapter reads either a bare JSON string or an object of locale-keyed
 * strings.
 */
package com.taltevio.models;

import com.google.common.collect.Iterables;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocString extends HashMap<String, String> implements CharSequence {

    public LocString() {
        super();
    }

    public LocString(int capacity) {
        super(capacity);
    }

    public LocString(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }

    public LocString(Map<? extends String,? extends String> map) {
        super(map);
    }

    /**
     * Locale.US.toString() is "en_US", so a plain string is stored under that key and is found by
     * the US fallback in toString(Locale).
     */
    public LocString(String string) {
        put(Locale.US.toString(), string);
    }

    @Override
    public int length() {
        // The text is recomputed on each call, so changing the default locale or the map between
        // calls changes what length and charAt return.
        return toString().length();
    }

    @Override
    public char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    public String toString(Locale locale) {
        String string;
        if (isEmpty())
            string = "";
        else {
            // Tries the full locale key first, then the language, then the US lookup. With {"en":
            // "Beach", "es": "Playa"}, es_ES misses "es_ES" and hits "es", giving "Playa". de_DE
            // misses both of its keys, recurses for US, misses "en_US" and hits "en", giving
            // "Beach".
            string = get(locale.toString());
            if (string == null)
                string = get(locale.getLanguage());
            if (string == null && !locale.equals(Locale.US))
                string = toString(Locale.US);
            if (string == null) {
                // Takes the first value in HashMap iteration order, which is unspecified, so text
                // with no matching or English key may resolve to any of its translations.
                string = Iterables.get(values(), 0);
            }
            if (string == null)
                string = "";
        }

        return string;
    }

    @Override
    public String toString() {
        return toString(Locale.getDefault());
    }

    static public class JsonDeserializer implements com.google.gson.JsonDeserializer<LocString> {

        @Override
        public LocString deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return null;
        }
    }

    static public class LocStringTypeAdapter extends TypeAdapter<LocString> {

        @Override
        public void write(JsonWriter out, LocString value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // Writes an object for any value, so a value read from a plain string comes back as an
            // object with an en_US key.
            out.beginObject();
            for (Map.Entry<String, String> entry : value.entrySet()) {
                out.name(entry.getKey());
                out.value(entry.getValue());
            }
            out.endObject();
        }

        @Override
        public LocString read(JsonReader in) throws IOException {
            LocString locString  = null;
            // A JSON null gives a null field. Any token other than null or a string is read as an
            // object whose values must all be strings, otherwise nextString throws.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else if (in.peek() == JsonToken.STRING) {
                String string = in.nextString();
                locString = new LocString(string);
            } else {
                locString  = new LocString();
                in.beginObject();
                while(in.hasNext()) {
                    String key = in.nextName();
                    String value = in.nextString();
                    locString.put(key, value);
                }
                in.endObject();
            }
            return locString;
        }
    }

}
