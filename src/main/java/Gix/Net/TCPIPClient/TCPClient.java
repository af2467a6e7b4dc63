package Gix.Net.TCPIPClient;

import Gix.Net.HashMessage.MessageParser;
import Gix.util.BitConverter;
import Gix.util.NHashtable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;

/** 클라이언트 */
public class TCPClient {
	//#region "Static Variables"
	/** 클래스 초기화 여부 */
	protected static boolean _IS_CLASS_INITED = false;
	/** 클래스 초기화 여부 */
	public static  boolean IS_CLASS_INITED(){ return _IS_CLASS_INITED; }
	/** 시작기호(클래스 초기화때 만들자) */
	protected static byte[] _STX = new byte[0];
	/** 엔드기호(클래스 초기화때 만들자) */
	protected static byte[] _ETX = new byte[0];
	/** 클래스 초기화 */
	public static void InitClass(){
		// Runs once. Until it is called, _STX and _ETX are zero-length, so framing in SendData and
		// ProcessData uses empty markers.
		if(_IS_CLASS_INITED)return;

		_IS_CLASS_INITED = true;
		_STX = new byte[3];
		_STX[0] = (byte)0xFA;
		_STX[1] = (byte)0xFB;
		_STX[2] = (byte)0xFC;
		_ETX = new byte[3];
		_ETX[0] = (byte)0xFC;
		_ETX[1] = (byte)0xFB;
		_ETX[2] = (byte)0xFA;
	};
	//#endregion	
	public static final int EVENT_MESSAGE = 1056848;
	public static final int EVENT_CONNECT_ERROR = 1060944;
	//#region "Variables"
	/** 접속할 서버 IP주소*/
	private String  m_serverIP = "";
	/** 접속할 서버 Port*/
	private int m_port = 8888;
	/** Thread 실행 중여부*/
	protected boolean m_isRunningThread = false;
	/** 소켓통신을 위한 소켓*/
	protected Socket m_socket = null;
	private OutputStream m_streamOut = null;
	/** 다음번에 수신 데이터를 버퍼에 기록할 서번*/
	protected int m_indexOfNextDataBufferWrite = 0;
	/** 수신 Data를 담기 위한 버퍼*/
	protected byte[] m_dataBuffer;
	/** 버퍼의 크기가 부족할 시 크기를 자동 확장하는가의 여부 */
	public boolean isUseAutoExpandBuffer = true;
	/** 데이터가 전송 될 때, XOR로 암호화할지 여부 */
	public boolean isUseXORCrypto = true;
	/** 접속이 끊어졌을 경우 자동으로 접속을 해 놓을 것인가, 접속 시도를 할 것인가 */
	public boolean isAutoRestoreConnect = true;
	/** 수신 메시지를 Dispatch 받을 Handler 목록 */
	protected ArrayList<Handler> m_listMessageHandler = new ArrayList<Handler>();
	//#endregion
	//#region "Constructor, Initialize"
	/** 생성자
	 * @param sIP  서버 IP주소 
	 * @param iPort 서버 Port
	 */
	public TCPClient(String sIP,int iPort){
		m_dataBuffer = new byte[8192];
		m_serverIP = sIP;
		m_port = iPort;
		CreateParser();
	}
	//#endregion

	public void Connect(){
		// Only one connect attempt at a time; ConnectThread clears threadConnect when it ends,
		// which lets a later call start a new attempt.
		if(threadConnect==null){
			ConnectThread conn = new ConnectThread();
			threadConnect = new Thread(conn);
			threadConnect.start();
		}
	};
	/** 서버로의 TCP연결으로 Data를 송신한다. 
	 * @param data 서버에 전달할 실제 Data 
	 */
	public void SendData(byte[] data){
		SendData(data,true);
	}
	/** 서버로의 TCP연결으로 Data를 송신한다. 
	 * @param data 서버에 전달할 실제 Data
	 * @param addTX 서버에 전달할 STX ETX추가 유무
	 */
	public void SendData(byte[] data,boolean addTX){
		if(data==null)return;

		if(addTX){
			// Frame is STX + payload + ETX. For example, a 10-byte payload gives 16 bytes, with
			// the payload at offset 3 and ETX at offset 13.
			byte[] newData = new byte[data.length+_STX.length+_ETX.length];
			BitConverter.CopyTo(_STX,newData,0);
			BitConverter.CopyTo(data,newData,_STX.length);
			BitConverter.CopyTo(_ETX,newData,_STX.length+data.length);
			data = newData;
		}

		// This may only start a background connect, so while the socket or stream is still unset
		// the data is neither written nor queued.
		CheckConnectionAndRestore();
		if(m_socket!=null && m_streamOut!=null){
			try {
				m_streamOut.write(data);
				m_streamOut.flush();
			}catch(IOException e) {
				e.printStackTrace();
				ClearConnection();
				Message msg = new Message();
				msg.what = TCPClient.EVENT_CONNECT_ERROR;
				DispatchMessage(msg);
			}
		}
	}
	/** 서버 접속 스레드 */
	private Thread threadConnect;
	
	class ConnectThread extends Thread {
		public void run(){
			try{
				m_socket = new Socket();
				// Waits up to 8000 ms. On failure, handlers get EVENT_CONNECT_ERROR with a null
				// obj.
				m_socket.connect(new InetSocketAddress(m_serverIP,m_port),8000);
				m_streamOut = m_socket.getOutputStream();
			}catch(Exception e){
				m_socket = null;
				e.printStackTrace();
				Message msg = new Message();
				msg.what = TCPClient.EVENT_CONNECT_ERROR;
				DispatchMessage(msg);
			}
			// The flag is set before the receive thread starts so its loop does not exit at once.
			if(m_socket != null){
				// 소켓 읽기 스레드 만들기
				m_isRunningThread = true;
				SocketThread recv = new SocketThread();
				threadRecv = new Thread(recv);
				threadRecv.start();
			}
			threadConnect = null;
		}
	};
	
	/** 내부의 IP주소를 Parsing해주는 함수*/
	public String getLocalIpAddress()  {  
		try  {  
			for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){  
				NetworkInterface intf = en.nextElement();  
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();  
				enumIpAddr.hasMoreElements();){  
					InetAddress inetAddr = enumIpAddr.nextElement();  
					// Returns the first non-loopback address found, which may be IPv6. Returns
					// null when there is none or when enumeration throws.
					if (!inetAddr.isLoopbackAddress())  
					{  
						return inetAddr.getHostAddress().toString();  
					}  
				}  
			}
		}catch (Exception ex)  {  
			
		}  
		return null;  
	}  
		
	/** 연결 종료시 */
	protected void ClearConnection(){
		Log.i("TCPClient","ClearConnection");
		// The receive loop exits at its next check of this flag.
		if(m_isRunningThread){
			m_isRunningThread = false;
		}
		m_streamOut = null;
		
		if(m_socket!=null){
			try{
				Log.i("TCPClient","ClearConnection. Socket close Start");
				m_socket.close();
			}catch(Exception e){
				Log.i("TCPClient","ClearConnection Close Error");
			}
			m_socket = null;
		}
	};
	/** 소켓 수신값 임시버퍼에 넣어두기(패킷조합) */
	protected void AddReceiveDataToBuffer(byte[] byteBuffer,int size) {
		if(size>0){
			if(isUseAutoExpandBuffer){
				// Grows by twice the incoming size. For example, 8000 of 8192 used and 500
				// arriving gives 9192 bytes. With auto expand off, data must fit in the remaining
				// space.
				if(m_indexOfNextDataBufferWrite + size >= m_dataBuffer.length){
					int iNewBufferSize = m_dataBuffer.length;
					byte[] newBuffer = new byte[iNewBufferSize + size*2];
					BitConverter.CopyTo(m_dataBuffer, newBuffer, 0);
					m_dataBuffer = newBuffer;
				}
			}
			for(int i=0;i<size;i++){
				m_dataBuffer[m_indexOfNextDataBufferWrite + i] = byteBuffer[i];
			}
			m_indexOfNextDataBufferWrite += size;
		}
	}
	/** 수신Data 버퍼에 있는 값 해석 */
	protected void ProcessData() {
		if(m_indexOfNextDataBufferWrite>0){
			int iUsedByte = 0;
			boolean bIsExistSTX = false;
			boolean bIsExistETX = false;
			int iLenSTX = TCPClient._STX.length;
			int iLenETX = TCPClient._ETX.length;
			for(int i=0;i<m_indexOfNextDataBufferWrite;i++){
				bIsExistSTX = true;
				for(int ibs=0;ibs<iLenSTX;ibs++){
					// A match needs all three marker bytes in order starting at i; a marker cut off
					// by the end of the received data counts as a match and waits for more.
					if(i+ibs>=m_indexOfNextDataBufferWrite)break;
					if(i+ibs>=m_dataBuffer.length || m_dataBuffer[i + ibs]!=TCPClient._STX[ibs]){
						bIsExistSTX = false;
						break;
					}
				}
				if(bIsExistSTX){ //STX가 맞을경우
					int iEtxIndex = i + iLenSTX;
					bIsExistETX = false;
					// The search starts right after STX, so STX directly followed by ETX yields a
					// zero-length message.
					for(;iEtxIndex<m_indexOfNextDataBufferWrite ;iEtxIndex++){
						bIsExistETX = true;
						for(int ibe=0;ibe<iLenETX;ibe++){
							if(iEtxIndex+ibe>=m_dataBuffer.length || m_dataBuffer[iEtxIndex+ibe]!=TCPClient._ETX[ibe]){
								bIsExistETX = false;
								break;
							}
						}
						if(bIsExistETX){
							iUsedByte = iEtxIndex + iLenETX;
							int iStartIndex = i + iLenSTX;
							int iEndIndex = iEtxIndex;
							byte[] ba = CutMessage(iStartIndex,iEndIndex);
							// Payload only, markers stripped; this is called on the receive
							// thread.
							ProccessMessage(ba);
							// Resumes right after the ETX, since the loop's i++ adds one.
							i = iEtxIndex + iLenETX - 1;
							break;
						}
					}
					if(!bIsExistETX){ //ETX가 없을경우. 기다림
						// Ends the scan so the incomplete frame, from its STX on, stays buffered
						// for the next read.
						i = m_indexOfNextDataBufferWrite;
					}
				}else{
					// Bytes outside any frame are consumed and discarded.
					if((i+1)>iUsedByte)iUsedByte = i+1;
				}
			}
			// For example, 2 stray bytes, a frame with a 4-byte payload, then an STX with no ETX
			// gives iUsedByte 12, and the trailing STX moves to index 0.
			DeleteDataBuffer(iUsedByte);
		}
	}; 

  /** 받아진 후 처리할 함수*/
	protected void ProccessMessage(byte[] ba){
	};
	/** 메세지 잘라서 유효한 부분 반환*/
	protected byte[] CutMessage( int iStartIndex, int iEndIndex ){
		// iEndIndex is where ETX starts, so ETX is excluded.
		int iLen = iEndIndex-iStartIndex;
		byte[] ba = new byte[iLen];
		for(int i=0;i<iLen;i++){
			if(iStartIndex+i<m_dataBuffer.length){
				ba[i] = m_dataBuffer[iStartIndex+i];
			}
		}
		return ba;
	}

	/** m_dataBuffer 삭제*/
	protected void DeleteDataBuffer(int iUsedByte) {
		if(iUsedByte>0){
			// Keeps the same capacity; the unconsumed bytes shift to the front and the write index
			// drops by iUsedByte.
			byte[] newBuffer = new byte[m_dataBuffer.length];
			int iCurrentIndex = 0;
			for(int i=iUsedByte,iMaxCount=m_dataBuffer.length;i<iMaxCount;i++){
				if(i<m_dataBuffer.length){
					newBuffer[iCurrentIndex] = m_dataBuffer[i];
					iCurrentIndex++;
				}
			}
			m_dataBuffer = newBuffer;
			m_indexOfNextDataBufferWrite -= iUsedByte;
		}
	};
	
	
	/** 전송 요청한 패킷 */
	protected ArrayList<NHashtable> m_storedMessageObject;
	/** MessageParser */
	public MessageParser parser;
	/** MessageParser 생성 */
	public void CreateParser(){
		parser = new MessageParser();
	}
	/** 서버로의 TCP연결을 통해 HashMessage 형식으로 구성된 객체를 송신한다. */
	public void SendObject(NHashtable o){
		SendObject(o,isUseXORCrypto);
	}
	/** 서버로의 TCP연결을 통해 HashMessage 형식으로 구성된 객체를 송신한다. */
	public void SendObject(NHashtable o,boolean bCheckCrypt){
		if(o==null || parser==null)return;

		CheckConnectionAndRestore();
		// Until the parser's crypto is set, objects are held instead of sent; an object already in
		// the list is not added again.
		if(bCheckCrypt && !parser.GetIsCryptoSetted()){
			if( m_storedMessageObject == null ){
				m_storedMessageObject = new ArrayList<NHashtable>();
			}
			if( m_storedMessageObject.indexOf(o) < 0 ){
				m_storedMessageObject.add(o);
			}
		}else{
			byte[] data = parser.WriteObject(o);
			SendData(data);
		}
	}
	/** 전송 요청 보류중인 패킷들을 보낸다. */
	protected void SendStoredMessageObjects(){
		// Meant for use after crypto is set, since each object goes back through SendObject with
		// the current isUseXORCrypto.
		if(m_storedMessageObject!=null){
			for( int i=0,iLen = m_storedMessageObject.size();i<iLen;i++){
				NHashtable o = m_storedMessageObject.get(i);
				SendObject(o);
			}
			m_storedMessageObject = null;
		}
	}




	/** 서버와의 접속 상태를 확인하고 자동으로 재접속 해주는 함수 */
	public void CheckConnectionAndRestore(){
		// Reconnects only when the receive loop has stopped, no connect is under way and auto restore
		// is on.
		if(!m_isRunningThread && isAutoRestoreConnect && threadConnect==null){
			ClearConnection();
			Connect();
		}
	};
	
	
	// Handler 를 이 클래스로 추가한다. 
	/** 소켓통신을 통해 들어온 Message 중 Runtime에서 처리해야할 메세지가 있을 경우 이 클래스의 상속이나 Handler 추가 행위를 통해 사용. Message.what에 현재 이 클래스에서 발생한 메시지 종류가 들어있으며, Message.obj에 들어온 값이 해시테이블로 넘어온다. */
	public void AddHandler(Handler handle ){
		// Duplicates are ignored. After Dispose the list is null, so add and remove do nothing.
		if( m_listMessageHandler != null && m_listMessageHandler.indexOf(handle) < 0 ){
			m_listMessageHandler.add(handle);
		}
	}
	public void RemoveHandler(Handler handle){
		if( m_listMessageHandler != null){
			m_listMessageHandler.remove(handle);
		}
	}
	
	public void DispatchMessage(NHashtable hs){
		Message msg = new Message();
		msg.what = TCPClient.EVENT_MESSAGE;
		msg.obj = hs;
		DispatchMessage(msg);
	}
	public void DispatchMessage(Message msg){
		if(msg!=null && m_listMessageHandler!=null){
			for(int i=0,iLen=m_listMessageHandler.size();i<iLen;i++){
				Handler handle = m_listMessageHandler.get(i);
				if(handle!=null){
					// Handler마다 메시지를 복제해서 보낸다
					Message msgClone = new Message();
					msgClone.what = msg.what;
					msgClone.obj = msg.obj;
					handle.sendMessage( msgClone );
				}
			}
		}
	};
	public void Dispose(){
		Log.i("TCPClient","Dispose start");
		if(threadConnect!=null){
			try{
				if(threadConnect.isAlive()){
					// Waits at most 1 second before giving up.
					threadConnect.join(1000);
				}
			}catch(Exception e){}
			threadConnect=null;
		}
		ClearConnection();
		Log.i("m_isRunningThread",String.valueOf(m_isRunningThread));
		if(threadRecv!=null){
			try{
				if(threadRecv.isAlive()){
					threadRecv.join(1000);
				}
				// ClearConnection above closed the socket, which makes a blocked read throw and
				// end the loop.
				threadRecv.interrupt();
			}catch(Exception e){
			  Log.i("threadRecv",e.toString());
			}
			threadRecv = null;
		}
		m_listMessageHandler = null;
		Log.i("TCPClient","Dispose over");
	};
	
	
	/** Socket Thread*/
	private Thread threadRecv;
	class SocketThread extends Thread {
		public void run() {
			byte[] byteBuffer = new byte[8096];
			while(m_isRunningThread) {
				if(m_socket==null){
					m_isRunningThread = false;
					break;
				}
				if(m_socket.isClosed() || !m_socket.isConnected()){ //서버 접속이 끈겼을 경우
					m_isRunningThread = false;
					break;
				}

				//서버로부터 응답 받기
				try
				{
					int size = m_socket.getInputStream().read( byteBuffer );
					if(size>0){
						AddReceiveDataToBuffer( byteBuffer, size );
					}
					// Runs after every read, including end of stream; a size of -1 then stops the
					// loop.
					ProcessData();
					if( size < 0 )
					{
						m_isRunningThread = false;
					}
				}catch (IOException e)
				{
					m_isRunningThread = false;
					break;
				}
				try
				{
					// A 1 ms pause between reads; an interrupt here stops the loop.
					Thread.sleep(1);
				}catch (Exception e)
				{
					m_isRunningThread = false;
				}
			}
			// Runs however the loop ended, so the socket is always closed and cleared.
			ClearConnection();
		}
	};
}
