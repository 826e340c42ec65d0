/*
 * Builds an ordered list of name/value pairs, converting int values to decimal text; names are not
 * checked for duplicates, so adding one twice yields two entries.
 */
package unnamed;

import java.util.ArrayList;

public class RequestParams
{
	public class RequestParam
	{
		public String name;
		public String value;

		public RequestParam(String sName, String sValue)
		{
			name = sName;
			value = sValue;
		}
	}

	private ArrayList<RequestParam> params = new ArrayList<RequestParam>();

	public void addParam(String sName, int nValue)
	{
		params.add(new RequestParam(sName, String.valueOf(nValue)));
	}

	public void addParam(String sName, String sValue)
	{
		params.add(new RequestParam(sName, sValue));
	}

	public ArrayList<RequestParam> getParams()
	{
		return params;
	}
}
