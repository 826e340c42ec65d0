/*
 * Adds the statistics URL, read from a response's staturl value, to the shared result base.
 */
package unnamed;

public class StatResult extends BizResult
{
	private String statUrl;

	public void setStatUrl(String statUrl)
	{
		this.statUrl = statUrl;
	}
}
