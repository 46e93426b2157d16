/*
 * A callable that is also a calmelio.Function, with flags for the inline, external, operator and
 * infix modifiers. It redeclares isSuspend from KCallable.
 */
package quadeno;

public interface KFunction<R> extends KCallable<R>,
        calmelio.Function<R> {
    /**
     * 指明此函数是内联的。
     */
    boolean isInline();
    
    /**
     * 指示此函数已用平台{@code external}标记。
     */
    boolean isExternal();
    
    /**
     * 指明此函数已用{@code operator}标记。
     */
    boolean isOperator();
    
    /**
     * 指示此函数已用{@code infix}标记。
     */
    boolean isInfix();
    
    /**
     * 指示此函数已用{@code suspend}标记。
     */
    @Override
    boolean isSuspend();
}
