package com.iflytek.common.adaptation.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象动态类
 *
 *
 */
public class BeanUtils {
	/**
	 * 基本Class对应的包装类
	 */
	private static final Map<Class<?>, Class<?>> primitiveWrapperMap = new HashMap<Class<?>, Class<?>>();

	/**
	 * 包装类对应的基本Class
	 */
	private static final Map<Class<?>, Class<?>> wrapperPrimitiveMap;

	// 初始化 基本Class对应的包装类
	static {
		primitiveWrapperMap.put(Boolean.TYPE, Boolean.class);
		primitiveWrapperMap.put(Byte.TYPE, Byte.class);
		primitiveWrapperMap.put(Character.TYPE, Character.class);
		primitiveWrapperMap.put(Short.TYPE, Short.class);
		primitiveWrapperMap.put(Integer.TYPE, Integer.class);
		primitiveWrapperMap.put(Long.TYPE, Long.class);
		primitiveWrapperMap.put(Double.TYPE, Double.class);
		primitiveWrapperMap.put(Float.TYPE, Float.class);
		// Void.TYPE maps to itself, so the reverse-map loop below skips it and never treats void
		// as a wrapper type.
		primitiveWrapperMap.put(Void.TYPE, Void.TYPE);

		wrapperPrimitiveMap = new HashMap<Class<?>, Class<?>>();
		for (Class<?> key : primitiveWrapperMap.keySet()) {
			Class<?> value = primitiveWrapperMap.get(key);
			// Skip identity pairs so wrapperPrimitiveMap holds only the eight real
			// wrapper-to-primitive entries.
			if (!key.equals(value)) {
				wrapperPrimitiveMap.put(value, key);
			}
		}
	}

	/**
	 * 通过类名获到Class
	 * 
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 * @throws LinkageError
	 * @throws ExceptionInInitializerError
	 */
	public static Class<?> getClassForName(String className) throws ClassNotFoundException, LinkageError,
			ExceptionInInitializerError {

		// Class.forName uses this class's loader and runs static initializers, which is why
		// initializer and linkage errors can come out of here.
		Class<?> cls = Class.forName(className);
		return cls;
	}

	/**
	 * 动态创建一个类实例
	 * 
	 * @param name
	 *            当前类全名(包含包名)
	 * @return Object 实例
	 * @throws ClassNotFoundException
	 * 
	 * @throws ExceptionInInitializerError
	 * @throws LinkageError
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static Object getInstance(String name) throws ClassNotFoundException, LinkageError,
			ExceptionInInitializerError, InstantiationException, IllegalAccessException {
		Class<?> cls = Class.forName(name);
		// Requires a no-argument constructor that this class can access, because no setAccessible
		// call is made here.
		return cls.newInstance();
	}

	/**
	 * 取obj所属类中声明的filedname属性值
	 * 
	 * @param obj
	 * @param filedname
	 * @return
	 * @throws NoSuchFieldException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static Object getFieldValue(Object obj, String filedname) throws NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		Class<?> cls = obj.getClass();
		// getDeclaredField looks only at the runtime class itself, so a field inherited from a
		// superclass gives NoSuchFieldException. A null obj fails one line earlier with a
		// NullPointerException.
		Field field = cls.getDeclaredField(filedname);
		field.setAccessible(true);
		Object val = field.get(obj);
		return val;
	}

	/**
	 * 获取指定类中一个方法（包括私有化实现）
	 * 
	 * @param className
	 * @param methodName
	 * @param parameterTypes
	 * @return
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws NullPointerException
	 * @throws LinkageError
	 * @throws ExceptionInInitializerError
	 */
	public static Method getDeclaredMethod(String className, String methodName, Class<?>... parameterTypes)
			throws ClassNotFoundException, NoSuchMethodException, NullPointerException, LinkageError,
			ExceptionInInitializerError {

		Class<?> cls = getClassForName(className);

		return getDeclaredMethod(cls, methodName, parameterTypes);
	}

	/**
	 * 获取指定类中一个方法（包括私有化实现）
	 * 
	 * @param cls
	 * @param methodName
	 * @param parameterTypes
	 * @return
	 * @throws NoSuchMethodException
	 * @throws NullPointerException
	 */
	public static Method getDeclaredMethod(Class<?> cls, String methodName, Class<?>... parameterTypes)
			throws NoSuchMethodException, NullPointerException {
		Method method = null;
		// A null class yields null rather than an exception, so callers must check the result.
		if (cls == null)
			return null;
		// Only methods declared on cls itself are found, not inherited ones, and parameterTypes
		// must match the declared types exactly.
		method = cls.getDeclaredMethod(methodName, parameterTypes);
		method.setAccessible(true);
		return method;
	}

	/**
	 * 参数说明
	 * 
	 * @param method
	 *            要执行的方法
	 * @param obj
	 *            方法所在对象实例
	 * @param args
	 *            方法入参
	 * @return 方法返回对象
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NullPointerException
	 */
	public static Object invoke(Method method, Object obj, Object... args) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, NullPointerException {
		Object ret = null;

		// A null method returns null, which callers cannot tell apart from a method that returns
		// null or is void.
		if (method == null)
			return null;
		// obj is ignored for static methods. Exceptions thrown by the target arrive wrapped in
		// InvocationTargetException.
		ret = method.invoke(obj, args);
		return ret;

	}

	/**
	 * 参数类型
	 * 
	 * @param args
	 * @return
	 */
	private static Class<?>[] getArgsClasses(Object[] args) {
		Class<?>[] argsClasses = null;
		// Null or empty args give a null array, which getDeclaredConstructor treats as no
		// parameters.
		if (null != args && 0 != args.length) {
			argsClasses = new Class<?>[args.length];
			for (int i = 0; i < args.length; i++) {
				// Uses each argument's exact runtime class, so a null element throws a
				// NullPointerException. A constructor declared with int, a supertype or an
				// interface is not matched; for example, an Integer argument looks up
				// Integer.class, not int.class. Use the overload that takes explicit classes for
				// such constructors.
				Class<?> cls = args[i].getClass();
				argsClasses[i] = cls;
			}
		}
		return argsClasses;
	}

	/**
	 * 通过构造函数 参数个数创建类对象
	 * 
	 * @param clsName
	 *            全类名
	 * @return Object
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static Object newInstance(String clsName) throws ClassNotFoundException, NoSuchMethodException,
			IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {

		// The cast passes null as the whole parameter array, so the lookup resolves to the
		// no-argument constructor.
		return newInstance(clsName, (Object[])null);
	}

	/**
	 * 通过构造函数 参数个数创建类对象
	 * 
	 * @param clsName
	 *            全类名
	 * @param params
	 *            构造函数参数对象
	 * @return Object
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static Object newInstance(String clsName, Object[] params) throws ClassNotFoundException,
			NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException,
			InvocationTargetException {
		Class<?> cls = Class.forName(clsName);
		Constructor<?> localConstructor = cls.getDeclaredConstructor(getArgsClasses(params));
		localConstructor.setAccessible(true);
		return localConstructor.newInstance(params);
	}

	/**
	 * 通过构造函数 参数个数创建类对象
	 * 
	 * @param clsName
	 *            全类名
	 * @param argsObjects
	 *            构造函数参数对象
	 * @param argsClasses
	 *            构造函数参数类型
	 * @return Object
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static Object newInstance(String clsName, Object[] argsObjects, Class<?>[] argsClasses)
			throws ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		Class<?> cls = Class.forName(clsName);

		// argsClasses must equal the declared parameter types, using int.class and the like for
		// primitives. The boxed values in argsObjects are unboxed to match.
		Constructor<?> localConstructor = cls.getDeclaredConstructor(argsClasses);
		localConstructor.setAccessible(true);
		return localConstructor.newInstance(argsObjects);
	}

    public static Object newInstance(ClassLoader classLoader, String clsName, Object[] argsObjects, Class<?>[] argsClasses)
            throws ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        // Unlike Class.forName, loadClass does not initialize the class; static initializers run
        // when the constructor is first invoked.
        Class<?> cls = classLoader.loadClass(clsName);

        Constructor<?> localConstructor = cls.getDeclaredConstructor(argsClasses);
        localConstructor.setAccessible(true);
        return localConstructor.newInstance(argsObjects);
    }
}
