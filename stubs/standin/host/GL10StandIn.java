// Stand-in for the device's OpenGL ES 1.0 renderer (not game code): hands out texture ids, draws nothing.
package standin.host;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.0 renderer (GL10). The renderer is not rebuilt: it hands out
 * distinct texture ids from glGenTextures, the only value the engine reads back, and draws nothing.
 */
public class GL10StandIn
{
	private static int lastTextureId = 0;

	public static GL10 New()
	{
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int n = (Integer) args[0];
						if (args[1] instanceof int[]) {
							int[] ids = (int[]) args[1];
							int off = (Integer) args[2];
							for (int i = 0; i < n; i++) ids[off + i] = ++lastTextureId;
						} else {
							IntBuffer ids = (IntBuffer) args[1];
							for (int i = 0; i < n; i++) ids.put(++lastTextureId);
						}
						return null;
					}
					if (method.getName().equals("toString")) return "GL10StandIn";
					if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
					if (method.getName().equals("equals")) return proxy == args[0];
					Class<?> r = method.getReturnType();
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					if (r == float.class) return 0f;
					return null;
				});
	}
}
