/*
 * Returns a class's simple name without its package, for example "AuthDialog".
 */
package unnamed;

public class ClassNames {

    public static String getName(Class<?> cls) {
        return cls.getSimpleName();
    }
}
