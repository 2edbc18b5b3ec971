// Stand-in for the Android support library's @Nullable (support-annotations, served only by Google's Maven): marks a value that may be null.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
