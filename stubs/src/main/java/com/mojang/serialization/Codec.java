// Stand-in for DataFixerUpper (not served here): codecs that read and write gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);
    Codec<Long> LONG = of(JsonPrimitive::new, JsonElement::getAsLong);
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);

    JsonElement toJson(A value);

    /**
     * Bad input throws straight from gson or the decoder here; real codecs decode to a DataResult
     * that carries the error instead of throwing.
     */
    A fromJson(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override public JsonElement toJson(A value) { return encoder.apply(value); }
            @Override public A fromJson(JsonElement json) { return decoder.apply(json); }
        };
    }

    /** Decoded lists are immutable, as in the game. */
    static <A> Codec<List<A>> list(Codec<A> element) {
        return of(values -> {
            JsonArray array = new JsonArray();
            values.forEach(v -> array.add(element.toJson(v)));
            return array;
        }, json -> {
            List<A> out = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> out.add(element.fromJson(e)));
            return List.copyOf(out);
        });
    }

    /** Keys must encode to strings; decoded maps are immutable. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> key, Codec<V> value) {
        return of(map -> {
            JsonObject object = new JsonObject();
            map.forEach((k, v) -> object.add(key.toJson(k).getAsString(), value.toJson(v)));
            return object;
        }, json -> {
            Map<K, V> out = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(e ->
                    out.put(key.fromJson(new JsonPrimitive(e.getKey())), value.fromJson(e.getValue())));
            return Map.copyOf(out);
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> toJson(from.apply(s)), json -> to.apply(fromJson(json)));
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
