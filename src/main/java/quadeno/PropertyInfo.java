/*
 * A property callable with const and lateinit flags, whose accessors are functions.
 */
package quadeno;

public interface PropertyInfo<V> extends KCallable<V> {
    boolean isConst();
    
    boolean isLateinit();
    
    interface PropertyAccessor<V> extends KFunction<V> {
    
    }
}
