package quadeno;

import java.util.List;
import java.util.Map;

/**
 * Represents any callable entity, such as a function, a property, or a constructor.
 */
public interface KCallable<R> extends Annotated {
	/**
	 * 任何可调用实体的名称。
	 */
	String getName();
	
	/**
	 * 声明此可调用项的参数。
	 */
	List<Object> getParameters();
	
	/**
	 * 调用主体声明的返回类型。
	 */
	KType getReturnType();
	
	/**
	 * 包含此可调用项声明的类型参数列表。
	 */
	List<Object> getTypeParameters();
	
	/**
	 * 使用给定的参数调用此callable，并返回结果。
	 */
	R call(Object... args);
	
	/**
	 * 调用此callable并返回结果，使用提供的参数将参数映射到它们的值。
	 */
	R callBy(Map<Object, ?> args);
	
	/**
	 * 声明了此可调用项的可见性。
	 */
	KVisibility getVisibility();
	
	/**
	 * 如果此callable被声明为{@code open}。
	 */
	boolean isOpen();
	
	/**
	 * 如果此callable被声明为{@code final}。
	 */
	boolean isFinal();
	
	/**
	 * 如果此callable被声明为{@code abstract}。
	 */
	boolean isAbstract();
	
	/**
	 * 如果此callable被声明为{@code suspend}。
	 */
	boolean isSuspend();
}
