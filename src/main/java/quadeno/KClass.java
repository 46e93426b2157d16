/*
 * A class descriptor that is also a declaration container, is annotated, and acts as a classifier.
 */
package quadeno;

public interface KClass<T> extends KDeclarationContainer, Annotated,
		KClassifier {
	String getName();
}
