/**
 * Lets an attribute apply itself to a SecondRun and render itself as XML.
 */
public interface BehaviorAttribute{
	public void modify(SecondRun cur);
	public String toXML();
}
