/*
 * Describes a type by its classifier, projected type arguments, nullability mark and annotations.
 */
package quadeno;

import java.util.List;

public interface KType extends Annotated {
	
	List<KTypeProjection> getArguments();
	
	KClassifier getClassifier();
	
	/**
	 * Whether the type is marked nullable.
	 */
	boolean isMarkedNullable();
}
