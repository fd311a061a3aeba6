package com.teldanix.ddcloud.framework.webapi.tools.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把接口返回的 JSON 对象填入模型：模型（及其父类）中标有 NetJsonFiled 的字段按字段名取值。
 * 字符串字段收到数组或对象时保存其 JSON 文本，由模型自己再解析。
 */
public class JsonParse {

    /**
     * Needs a no-argument constructor that newInstance can reach. Fields are filled from the class
     * itself first, then its superclasses. A key that is missing or JSON null leaves the field as
     * the constructor set it.
     */
    public static <T> T parseJson(JSONObject json, Class<T> clazz) throws JSONException {
        if (json == null) {
            throw new JSONException("no JSON object for " + clazz.getSimpleName());
        }
        T model;
        try {
            model = clazz.newInstance();
        } catch (Exception e) {
            throw new JSONException("cannot create " + clazz.getName() + ": " + e);
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped, so parsing one response never changes state shared by
                // all instances.
                if (!field.isAnnotationPresent(NetJsonFiled.class) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = field.getName();
                if (!json.has(name) || json.isNull(name)) {
                    continue;
                }
                Object value = json.get(name);
                field.setAccessible(true);
                try {
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        // Arrays and objects keep their JSON text here, and a number becomes its
                        // text, so 12 becomes "12".
                        field.set(model, value.toString());
                    } else if (type == int.class || type == Integer.class) {
                        // getInt also takes numeric text and truncates fractions, so "12" and 12.7
                        // both give 12.
                        field.set(model, json.getInt(name));
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, json.getLong(name));
                    } else if (type == double.class || type == Double.class) {
                        field.set(model, json.getDouble(name));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(model, json.getBoolean(name));
                    } else {
                        // The raw value is stored as is, so the field type must accept the JSON
                        // class it gets.
                        field.set(model, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new JSONException("cannot set " + name + ": " + e);
                } catch (IllegalArgumentException e) {
                    // This is reached when the else branch stores a value whose class the field
                    // cannot hold.
                    throw new JSONException("wrong type for " + name + ": " + value);
                }
            }
        }
        return model;
    }
}
