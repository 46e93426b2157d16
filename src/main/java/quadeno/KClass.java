package quadeno;

public interface KClass<T> extends Marker, Annotated,
		KClassifier {
	String getName();
}
