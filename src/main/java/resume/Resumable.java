package resume;

public interface Resumable<T> {
    StringRes getContext();

    void resumeWith(Object obj);
}
