package base;

/** The common parent of the geometry types. */
public class BaseObject {
}
