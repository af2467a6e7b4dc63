package Gix.android.flash.display;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;

/***
 * 부모 객체가 dispose 가 될시 자식객체 또한 모두자 dispose 되게 해준다.
 * 부모 객체가 없으면, dispose 되어도 메모리 해제 안됨
 * 풀매니저를 사용할경우 특히나... 다 쓴 객체는 고립화 시키면 됨
 */
public class SpriteDestroyer {
	public static void Destroy( Sprite d ){
		Destroy(d, true);
	}
	
	/***
	 * 
	 * @param d
	 * @param destroySelf
	 * @return count of resources which destroyed
	 */
	public static int Destroy( Sprite d, boolean destroySelf ){
		int result = 0;
		
		if( d.numChildren() > 0 ){
			// Walks children from last to first so removals do not shift the indices still to
			// visit.
			for( int i = d.numChildren(); i > 0; --i ) {
				try{
				DisplayObject dp = d.getChildAt(i-1);
				
				if(dp instanceof Sprite) {
					result += Destroy((Sprite)dp, true);
					dp.Dispose();
				}else if( d.getChildAt(i-1) instanceof DisplayObject ) {
					SpriteDestroyer.Release(dp);
					++result;
				}
				}catch( Exception e ){}
			}
		}
		
		// Self is detached and disposed only when it has a Sprite parent, but it is counted either
		// way.
		if( destroySelf ) {
			if( d.parent instanceof Sprite )
				SpriteDestroyer.Release(d);
			
			++result;
		}
		
		return result;
	}
	
	public static void Release( DisplayObject dp ) {
		if( dp != null && dp.parent != null ) {
			try{
				dp.parent.removeChild(dp);
				
				//Release Resource
				dp.Dispose();
			}catch( Exception e ){}
		}
	}
	
	private SpriteDestroyer(){}
}
