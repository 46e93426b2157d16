/*
 * Root type of the sequence helpers; Takeable and EmptySequence build on it.
 */
package tellenor;

import java.util.Iterator;

public interface SequenceSource<T> {
    //迭代器，用于提供按需顺序生成通用类型值的行为
    public Iterator<T> iterator();
}
