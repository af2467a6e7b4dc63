package Gix.android.opengles;

/**
 * Static 2-D angle and distance math in screen space (y grows downward). Angles are in degrees, as
 * the engine's rotation is (glRotatef), so a positive angle turns clockwise on screen. Directions
 * go from point 1 to point 2, and GetXByRadian(GetRaidan(...), Distance(...)) gives back x2 - x1.
 */
public class Vector2D {
	private Vector2D(){}

	public static float Distance(float x1, float y1, float x2, float y2){
		float dx = x2 - x1;
		float dy = y2 - y1;
		return (float)Math.sqrt(dx*dx + dy*dy);
	}

	/** Direction from point 1 to point 2, in radians. */
	public static float GetRaidan(float x1, float y1, float x2, float y2){
		return (float)Math.atan2(y2 - y1, x2 - x1);
	}

	/** Direction from point 1 to point 2, in degrees. */
	public static float GetAngle(float x1, float y1, float x2, float y2){
		return (float)Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
	}

	public static float AngleToRadian(float fAngle){
		return (float)(fAngle * Math.PI / 180.0);
	}

	public static float GetXByRadian(float fRadian, float fDist){
		return (float)(Math.cos(fRadian) * fDist);
	}

	public static float GetYByRadian(float fRadian, float fDist){
		return (float)(Math.sin(fRadian) * fDist);
	}

	public static float GetXByAngle(float fAngle, float fDist){
		return GetXByRadian(AngleToRadian(fAngle), fDist);
	}

	public static float GetYByAngle(float fAngle, float fDist){
		return GetYByRadian(AngleToRadian(fAngle), fDist);
	}
}
