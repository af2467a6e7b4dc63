package Gix.android.flash.display.list;

/***
 * 리스트에 생성되어 출력되는 개체가 초기 동작순간 처리해야 하는 로직을 처리할 수 있게 해준다.
 */
public interface IListDisplayLine {
    /***
     * 리스팅되어 노출되는 최초 순간에 호출이 되는 메시지
     */
    public void OnInitLine();
}
