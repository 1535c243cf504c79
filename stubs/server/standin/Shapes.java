// Stand-in for the app's backend: the answer for an endpoint the server keeps nothing for. It is the
// empty form of the type the app's own Retrofit interface declares for that path (read by
// reflection when the app's classes are on the class path): [] for a list, and for a bean its
// envelope (error 0, code 200, status "success") with every list field [], every map field {}
// and data {} or [];
// every other field is left out, so the bean keeps its default.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class Shapes {

    private static final String[] SERVICES = {
            "cn.torvalor.net.CenterApiService", "cn.torvalor.net.MusicApi",
            "cn.torvalor.net.TraceApi", "cn.torvalor.net.LogUploadApi"};

    private static Map<String, Type> byPath;

    private Shapes() {
    }

    /** The empty answer for a path such as "center-api-qqs/record/diamond". */
    static JsonElement emptyAnswer(String path) {
        Type type = index().get(path);
        if (type == null) {
            return Json.ok("data", new JsonObject());
        }
        JsonElement shape = shape(type, 0);
        return shape == null ? Json.ok() : shape;
    }

    private static synchronized Map<String, Type> index() {
        if (byPath == null) {
            byPath = new HashMap<>();
            for (String name : SERVICES) {
                try {
                    for (Method m : Class.forName(name).getMethods()) {
                        String path = path(m);
                        Type type = path == null ? null : answerType(m);
                        if (type != null) {
                            byPath.putIfAbsent(path, type);
                        }
                    }
                } catch (Throwable e) {
                    // the app is not on the class path: every path gets the plain envelope
                }
            }
        }
        return byPath;
    }

    private static String path(Method m) {
        for (Annotation a : m.getAnnotations()) {
            String n = a.annotationType().getName();
            if (n.equals("retrofit2.http.POST") || n.equals("retrofit2.http.GET")) {
                try {
                    return (String) a.annotationType().getMethod("value").invoke(a);
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Observable<X> / Call<X> gives X; a Kotlin suspend fun gives its Continuation's X. */
    private static Type answerType(Method m) {
        Type[] params = m.getGenericParameterTypes();
        if (params.length > 0 && params[params.length - 1] instanceof ParameterizedType) {
            ParameterizedType last = (ParameterizedType) params[params.length - 1];
            if (((Class<?>) last.getRawType()).getName().equals("kotlin.coroutines.Continuation")) {
                Type t = last.getActualTypeArguments()[0];
                return t instanceof WildcardType ? ((WildcardType) t).getLowerBounds()[0] : t;
            }
        }
        Type r = m.getGenericReturnType();
        return r instanceof ParameterizedType ? ((ParameterizedType) r).getActualTypeArguments()[0] : null;
    }

    /** null where the bean keeps its default (scalars, strings, unknown objects). */
    private static JsonElement shape(Type type, int depth) {
        Class<?> raw = raw(type);
        if (raw == null || depth > 2) {
            return null;
        }
        if (isList(raw)) {
            return new JsonArray();
        }
        if (raw.getName().equals("okhttp3.ResponseBody")) {
            return Json.ok("status", "success");
        }
        if (raw == Object.class || Map.class.isAssignableFrom(raw) || raw == JsonObject.class) {
            return new JsonObject();
        }
        if (raw.isPrimitive() || raw.isEnum() || raw.getName().startsWith("java.")
                || raw.getName().startsWith("com.google.gson.")) {
            return null;
        }
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        bind(type, bindings);
        JsonObject o = new JsonObject();
        boolean envelope = false;
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                        || f.isSynthetic()) {
                    continue;
                }
                SerializedName sn = f.getAnnotation(SerializedName.class);
                String name = sn != null ? sn.value() : f.getName();
                Type ft = resolve(f.getGenericType(), bindings);
                Class<?> fr = raw(ft);
                if (o.has(name) || fr == null) {
                    continue;
                }
                if (name.equals("error") && fr == int.class) {
                    o.addProperty(name, 0);
                    envelope = true;
                } else if (name.equals("code") && (fr == int.class || fr == Integer.class)) {
                    o.addProperty(name, 200);
                } else if ((name.equals("success") || name.equals("isSuccess")) && fr == boolean.class) {
                    o.addProperty(name, true);
                } else if (isList(fr)) {
                    o.add(name, new JsonArray());
                } else if (Map.class.isAssignableFrom(fr)) {
                    o.add(name, new JsonObject());
                } else if (name.equals("data")) {
                    JsonElement inner = shape(ft, depth + 1);
                    o.add(name, inner == null ? new JsonObject() : inner);
                }
            }
            if (c.getGenericSuperclass() != null) {
                bind(c.getGenericSuperclass(), bindings);
            }
        }
        if (envelope && hasStringField(raw, "status")) {
            o.addProperty("status", "success");
        }
        return o;
    }

    private static boolean hasStringField(Class<?> raw, String name) {
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name).getType() == String.class;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return false;
    }

    private static boolean isList(Class<?> raw) {
        return raw.isArray() || Collection.class.isAssignableFrom(raw) || raw == JsonArray.class;
    }

    private static void bind(Type type, Map<TypeVariable<?>, Type> bindings) {
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            TypeVariable<?>[] vars = ((Class<?>) p.getRawType()).getTypeParameters();
            Type[] args = p.getActualTypeArguments();
            for (int i = 0; i < vars.length && i < args.length; i++) {
                bindings.put(vars[i], resolve(args[i], bindings));
            }
        }
    }

    private static Type resolve(Type t, Map<TypeVariable<?>, Type> bindings) {
        if (t instanceof TypeVariable && bindings.containsKey(t)) {
            return bindings.get(t);
        }
        if (t instanceof WildcardType) {
            return ((WildcardType) t).getUpperBounds()[0];
        }
        return t;
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) t).getRawType();
        }
        if (t instanceof GenericArrayType) {
            return Object[].class;
        }
        if (t instanceof TypeVariable) {
            return Object.class;
        }
        if (t instanceof WildcardType) {
            return raw(((WildcardType) t).getUpperBounds()[0]);
        }
        return null;
    }
}
