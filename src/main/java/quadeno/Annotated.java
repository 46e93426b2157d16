package quadeno;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * 表示具有注释的对象。
 */
public interface Annotated {
	/**
	 * @return {@link Annotation}的列表，
	 * 每个注释表示此项的注释。
	 */
	List<Annotation> getAnnotations();
}
