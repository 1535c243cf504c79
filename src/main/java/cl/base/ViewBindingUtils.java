/*
 * Finds a ViewBinding class among the generic type arguments of a class's superclass and creates
 * an instance of it by reflection. createViewBinding binds an existing view through the static
 * bind(View) method, while createBaseViewBinding inflates a new one through a static inflate
 * method. findParameterizedClass is a general search that walks up the superclass chain until it
 * finds a type argument assignable to the requested class. The two create methods print reflection
 * failures and return null, while findParameterizedClass throws IllegalStateException for types it
 * cannot handle.
 */
package cl.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * view binding generic obtain tools
 */
public class ViewBindingUtils {

    /**
     * @param clazz class
     * @param view  传入view
     */
    @SuppressWarnings("all")
    public static <VB extends ViewBinding> VB createViewBinding(Class clazz, View view){
        // A null class gives a null binding instead of failing.
        if (clazz == null) {
            return null;
        }
        Type type = clazz.getGenericSuperclass();
        // Only a parameterized superclass is searched, e.g. for A extends Base<FooBinding> the
        // first type argument that is a ViewBinding class is used. If the superclass is
        // parameterized but holds no such argument, the method returns null without climbing
        // further.
        if (type instanceof ParameterizedType) {
            try {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                for (Type actualTypeArgument : actualTypeArguments) {
                    if (actualTypeArgument instanceof Class
                            && ViewBinding.class.isAssignableFrom((Class<?>) actualTypeArgument)) {
                        Class<VB> vbClass = (Class<VB>) actualTypeArgument;
                        // bind(View) is static on generated bindings, so invoke receives a null
                        // receiver. A missing method or an exception thrown by bind ends in the
                        // catch block, and the method returns null.
                        Method method = vbClass.getMethod("bind", View.class);
                        return (VB) method.invoke(null, view);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For a non-generic superclass, the search recurses one level up. For example, with C
            // extends B extends Base<FooBinding>, the call for C finds B plain and recurses, and
            // the call for B finds Base<FooBinding>. Reaching Object, whose superclass is null,
            // ends with null.
            Class superclass = clazz.getSuperclass();
            if (superclass != null) {
                return createViewBinding(superclass, view);
            }
        }
        return null;
    }

    /**
     * Unlike createViewBinding, this looks only at the direct generic superclass. It uses a
     * static inflate(LayoutInflater, ViewGroup), or else inflate(LayoutInflater, ViewGroup, boolean)
     * attaching to the layout; if neither exists, the exception is caught and null is returned.
     */
    @SuppressWarnings({"unchecked", "unused"})
    public static <Binding extends ViewBinding> Binding createBaseViewBinding(Class clazz, LayoutInflater inflater, ViewGroup layout) {
        Type type = clazz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            try {
                ParameterizedType temp = (ParameterizedType) type;//获取带泛型的父类（一般都有）
                Type[] des = temp.getActualTypeArguments(); //获取泛型中具体类型，根据位置和值取出我们的binding类
                for (Type one : des) {
                    if (one instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) one)) {
                        Class<Binding> typeClz = (Class<Binding>) one;
                        try {
                            Method method = typeClz.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
                            return (Binding) method.invoke(null, inflater, layout);
                        } catch (NoSuchMethodException noMergeInflate) {
                            // Only a NoSuchMethodException reaches this fallback; an exception
                            // thrown inside the first inflate goes to the outer catch, and the
                            // method returns null.
                            Method method = typeClz.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                            return (Binding) method.invoke(null, inflater, layout, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Starts the search from the generic superclass of zuperClass.
     */
    public static <T> Class<? extends T> findParameterizedClass(Class<?> zuperClass, Class<T> targetClass) {
        return findParameterizedClass(zuperClass.getGenericSuperclass(), targetClass);
    }
    /**
     * For a parameterized type, the arguments are checked in order and the first Class assignable
     * to targetClass is returned. An argument that is not a Class, such as a type variable or a
     * nested parameterized type, throws at once, even if a later argument would have matched. With
     * no match, the raw type is searched next.
     */
    public static <T> Class<? extends T> findParameterizedClass(Type zuperClass, Class<T> targetClass) {
        if (zuperClass instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) zuperClass;
            Class<?> typeArgument;
            for (Type type : parameterizedType.getActualTypeArguments()) {
                if (type instanceof Class<?>) {
                    typeArgument = (Class<?>) type;
                    if (targetClass.isAssignableFrom(typeArgument)) {
                        return (Class<? extends T>) typeArgument;
                    }
                } else {
                    throw new IllegalStateException("typeArgument is not a Class");
                }
            }

            // The raw class is not re-examined as a type: the Class branch moves straight on to
            // its own generic superclass.
            Type rawType = parameterizedType.getRawType();
            if ((rawType).equals(Object.class)) {
                return null;
            } else {
                return findParameterizedClass(rawType, targetClass);
            }
        } else if (zuperClass instanceof Class<?>) {
            // Object marks the top of the chain, so finding no match anywhere gives null.
            if (zuperClass.equals(Object.class)) {
                return null;
            } else {
                return findParameterizedClass(((Class<?>) zuperClass).getGenericSuperclass(), targetClass);
            }
        } else {
            // Reached for a null type, which is what getGenericSuperclass returns for Object or an
            // interface, so starting from either of those throws here.
            throw new IllegalStateException("type is not ParameterizedType or Class!");
        }
    }
}
