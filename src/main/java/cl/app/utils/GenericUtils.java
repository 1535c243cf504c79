package cl.app.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads generic type arguments at run time.
 */
public class GenericUtils {

    /**
     * The class given as the first type argument where {@code clazz} (or one of its superclasses)
     * extends a generic class, e.g. UserApi for {@code class UserViewModel : BaseViewModel<UserApi>()}.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> findParamsTypeClass(Class<?> clazz) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (args.length > 0) {
                    Type arg = args[0];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        return (Class<T>) arg;
                    }
                }
            }
            current = current.getSuperclass();
        }
        throw new IllegalArgumentException(clazz + " has no generic superclass with a class argument");
    }
}
