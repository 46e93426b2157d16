package calmelio;

final class VersionHolder {
    public static final VersionHolder instance = new VersionHolder();

    private VersionHolder() {
    }

    public static final PrefsStore currentVersion() {
        return new PrefsStore(1, 7, 21);
    }
}
