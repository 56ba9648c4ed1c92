// Stand-in for Firebase Realtime Database (not served here): turns values written by the app into
// the tree of the in-process replacement database and back. Tree nodes are unmodifiable maps
// (lists are stored as maps keyed "0", "1", ...) with String, Long, Double and Boolean leaves;
// empty maps and nulls are not stored. Model objects are read through their public no-argument
// getters (getX/isX) and public fields, and filled through a no-argument constructor and their
// public setters or public fields; members marked @Exclude (on the getter, the setter or the field
// of the same name) are skipped, and stored keys with no matching member are ignored.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    private ValueMapper() {
    }

    /** An empty tree node; keys that are whole numbers sort first, by value. */
    static Map<String, Object> newNode() {
        return new TreeMap<>((a, b) -> {
            Long x = index(a);
            Long y = index(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        });
    }

    private static Long index(String key) {
        if (key.isEmpty() || key.length() > 18) {
            return null;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return null;
            }
        }
        return Long.parseLong(key);
    }

    // ---- app value -> tree ----

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        // Short and Byte values are widened to a long here, whereas Firebase throws for them and
        // accepts only int, long, float and double.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // A Character is stored here as a one-letter string, whereas Firebase refuses to serialize
        // Characters and asks for Strings instead.
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> node = newNode();
        if (value instanceof Map) {
            // Keys of any type are stored here as their string form, whereas Firebase rejects maps
            // whose keys are not strings.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object element : (Collection<?>) value) {
                put(node, String.valueOf(i++), toTree(element));
            }
        } else {
            beanToTree(value, node);
        }
        return node.isEmpty() ? null : Collections.unmodifiableMap(node);
    }

    private static void put(Map<String, Object> node, String key, Object treeValue) {
        if (treeValue != null) {
            node.put(key, treeValue);
        }
    }

    private static void beanToTree(Object bean, Map<String, Object> node) {
        Class<?> type = bean.getClass();
        try {
            for (Method method : type.getMethods()) {
                String name = getterProperty(method);
                if (name != null && !excluded(type, name, method)) {
                    put(node, name, toTree(method.invoke(bean)));
                }
            }
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())
                        && !Modifier.isTransient(field.getModifiers())
                        && !field.isAnnotationPresent(Exclude.class)
                        && !node.containsKey(field.getName())) {
                    put(node, field.getName(), toTree(field.get(bean)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + type.getName(), e);
        }
    }

    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getDeclaringClass() == Object.class || method.isBridge()
                || method.isSynthetic() || method.getReturnType() == void.class) {
            return null;
        }
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2 && (method.getReturnType() == boolean.class
                || method.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** @Exclude on the member itself, on the field of the same name, or on the matching setter. */
    private static boolean excluded(Class<?> type, String property, Method member) {
        if (member.isAnnotationPresent(Exclude.class)) {
            return true;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(property) && field.isAnnotationPresent(Exclude.class)) {
                    return true;
                }
            }
        }
        String accessor = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if ((name.equals("get" + accessor) || name.equals("is" + accessor)
                    || name.equals("set" + accessor)) && method.isAnnotationPresent(Exclude.class)) {
                return true;
            }
        }
        return false;
    }

    // ---- tree -> raw value ----

    static Object toRaw(Object treeValue) {
        if (!(treeValue instanceof Map)) {
            return treeValue;
        }
        Map<?, ?> node = (Map<?, ?>) treeValue;
        if (isList(node)) {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                int position = Integer.parseInt((String) entry.getKey());
                while (list.size() < position) {
                    list.add(null);
                }
                list.add(toRaw(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            map.put((String) entry.getKey(), toRaw(entry.getValue()));
        }
        return map;
    }

    /** Keys all whole numbers, and at least half of the positions up to the largest one used. */
    private static boolean isList(Map<?, ?> node) {
        long largest = -1;
        for (Object key : node.keySet()) {
            Long position = index((String) key);
            if (position == null || position > Integer.MAX_VALUE) {
                return false;
            }
            largest = Math.max(largest, position);
        }
        return largest < 2L * node.size();
    }

    // ---- tree -> typed value ----

    static Object fromTree(Object treeValue, Type type) {
        if (treeValue == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            return fromTree(treeValue, ((WildcardType) type).getUpperBounds()[0]);
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return toRaw(treeValue);
        }
        if (raw == String.class) {
            return expect(treeValue, String.class, type);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            return expect(treeValue, Boolean.class, type);
        }
        if (Number.class.isAssignableFrom(raw) || raw.isPrimitive()) {
            return number((Number) expect(treeValue, Number.class, type), raw);
        }
        if (raw.isEnum()) {
            return enumConstant(raw, (String) expect(treeValue, String.class, type));
        }
        Map<?, ?> node = (Map<?, ?>) expect(treeValue, Map.class, type);
        if (Collection.class.isAssignableFrom(raw)) {
            Type elementType = typeArgument(type, 0);
            boolean keepPositions = isList(node);
            List<Object> list = new ArrayList<>();
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                if (keepPositions) {
                    int position = Integer.parseInt((String) entry.getKey());
                    while (list.size() < position) {
                        list.add(null);
                    }
                }
                list.add(fromTree(entry.getValue(), elementType));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                map.put((String) entry.getKey(), fromTree(entry.getValue(), valueType));
            }
            return map;
        }
        return treeToBean(node, raw);
    }

    private static Object expect(Object treeValue, Class<?> expected, Type target) {
        if (!expected.isInstance(treeValue)) {
            // Every failed conversion surfaces here as an IllegalStateException, whereas Firebase
            // throws its own DatabaseException.
            throw new IllegalStateException("Cannot convert " + treeValue.getClass().getSimpleName()
                    + " to " + target.getTypeName());
        }
        return treeValue;
    }

    private static Object number(Number value, Class<?> raw) {
        // A stored long outside the int range wraps silently through intValue here, whereas
        // Firebase throws for values beyond the 32-bit range.
        if (raw == int.class || raw == Integer.class) {
            return value.intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return value.longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return value.doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return value.floatValue();
        }
        // Short and byte targets are filled here, whereas Firebase refuses to deserialize to short
        // or byte.
        if (raw == short.class || raw == Short.class) {
            return value.shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return value.byteValue();
        }
        if (raw == Number.class) {
            return value;
        }
        throw new IllegalStateException("Cannot convert a number to " + raw.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumConstant(Class<?> raw, String name) {
        return Enum.valueOf((Class) raw, name);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            throw new IllegalStateException("Arrays are not supported: " + type.getTypeName());
        }
        // A type variable: read it as a raw value.
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }

    private static Object treeToBean(Map<?, ?> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                String property = (String) entry.getKey();
                Method setter = setter(type, property);
                if (setter != null) {
                    setter.invoke(bean, fromTree(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                // A key with no setter and no public field is dropped without notice, with or
                // without @IgnoreExtraProperties, whereas Firebase logs a warning for such keys
                // unless the class carries that annotation.
                Field field = publicField(type, property);
                if (field != null) {
                    field.set(bean, fromTree(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type.getName() + " has no constructor without arguments", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot fill " + type.getName(), e);
        }
    }

    private static Method setter(Class<?> type, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()
                    && !excluded(type, property, method)) {
                return method;
            }
        }
        return null;
    }

    private static Field publicField(Class<?> type, String property) {
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (field.getName().equals(property) && !Modifier.isStatic(modifiers)
                    && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers)
                    && !field.isAnnotationPresent(Exclude.class)) {
                return field;
            }
        }
        return null;
    }
}
