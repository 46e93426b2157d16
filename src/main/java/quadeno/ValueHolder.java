package quadeno;

import lang.Unit;

public interface ValueHolder<V> extends KFunction<Unit> {
}
