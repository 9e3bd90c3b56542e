package script;

/** A value handed from a page script to an add-on method as it is. */
public class ScriptValue {
}
