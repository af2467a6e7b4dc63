/*
 * Callback pair through which a web loader reports a failed or finished load.
 */
package Gix.Net.Web;

public interface IWebLoadable {
	public void OnLoadFailedWebLoader(WebLoader loader);
	public void OnLoadWebLoader(WebLoader loader,String rlt);
}
