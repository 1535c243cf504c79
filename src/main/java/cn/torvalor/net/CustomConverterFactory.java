package cn.torvalor.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the server's JSON answers leniently: where a bean expects an object or a list, the empty
 * string "" the server sends for "nothing" is read as null instead of failing the whole answer.
 * Request bodies are left to the next factory (callers build their RequestBody themselves).
 */
public class CustomConverterFactory extends Converter.Factory {

    private final Gson gson;

    public CustomConverterFactory() {
        this.gson = new GsonBuilder()
                .setLenient()
                .registerTypeAdapterFactory(new EmptyStringAsNullFactory())
                .create();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseConverter<>(gson, adapter);
    }

    private static final class ResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        ResponseConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try (ResponseBody body = value) {
                JsonReader reader = gson.newJsonReader(body.charStream());
                return adapter.read(reader);
            }
        }
    }

    /**
     * For every type that is not a string, a number, a boolean or a raw JSON tree, a JSON ""
     * reads as null.
     */
    private static final class EmptyStringAsNullFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class<? super T> raw = typeToken.getRawType();
            if (raw == String.class || raw.isPrimitive() || Number.class.isAssignableFrom(raw)
                    || raw == Boolean.class || raw == Character.class || JsonElement.class.isAssignableFrom(raw)) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.STRING) {
                        String s = in.nextString();
                        if (s.isEmpty()) {
                            return null;
                        }
                        // a non-empty string is handed to the normal adapter as a JSON string
                        return delegate.fromJsonTree(new com.google.gson.JsonPrimitive(s));
                    }
                    return delegate.read(in);
                }
            };
        }
    }
}
