package com.telnorio.t3platform.adaptor;

import com.telnorio.t3platform.AsyncClientFactoryInterface;
import com.telnorio.t3platform.AsyncClientInterface;
import com.telnorio.t3platform.ClientHandlerInterface;
import com.telnorio.t3platform.ServerFactoryInterface;
import com.telnorio.t3platform.ServerHandlerInterface;
import com.telnorio.t3platform.ServerInterface;
import com.telnorio.t3platform.SyncClientFactoryInterface;
import com.telnorio.t3platform.SyncClientInterface;
import com.telnorio.t3platform.common.LoggingConstants;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.SerializationOperator;
import com.telnorio.t3platform.message.ServiceResultContentException;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3platform.registry.IndirectModeLookupSupporter;
import com.telnorio.t3platform.registry.Registry;
import com.telnorio.t3platform.registry.RegistryEntryInterface;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3series.framework.configuration.ConfigurationBuilder;
import com.telnorio.t3series.util.NumberUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

public abstract class PlatformAdaptorAbstract {
	protected final Logger	logger = Logger.getLogger(strings[65]);
	
	/** 어댑터인지 구분하기 위해 사용한다.*/
	private String id;
	
	/**
	 * 게이트웨이 서버.
	 * 
	 * 상황에 따라 어댑터가 게이트웨이 서버를 가지거나 또는 게이트웨이 클라이언트를 가질 수 있다. 
	 */
	private ServerInterface					server;
	private AsyncClientFactoryInterface		asyncClientFactory;
	private SyncClientFactoryInterface		syncClientFactory;
	private Registry						registry;
	
	private String									registrationCode;
	private Map<String,String>						serializationMethods;
	
	private Map<String,String> 						destinationAliases = new HashMap<String,String>();	
	private Map<Object, List<AsyncJob>>				asyncJobs = new IdentityHashMap<Object, List<AsyncJob>>();
	
	/* 통신 대상을 정의한다. 이것이 정의되어 있는 경우, 아래에서 넘어온 메시지의 destination은 이 서버로
	 * 넘기기 위해서 사용한다. */
	private Map<String,String>						targetServers;
	public static int jobCount = 0;
	
	private static final String[] strings = {decode(toChars("[b a2]u>")), decode(toChars("@c")), decode(toChars("\\i5m&@t3m3")),
			decode(toChars("[b a2]u&|(Fi\u0004g%L")),
			decode(toChars("[b a2]u&|(Fi\u0004g%L")),
			decode(toChars("Jh)|$Gs4")),
			decode(toChars("|I\u0006^\u0000`K\u0006J\rl")),
			decode(toChars("Jk.m/]'.{aGh3(\"Fi!a&\\u\"lz\u0009i((2Pi$(2Lu1a\"L'$i-E")),
			decode(toChars("Zb5~$['.{aGh3(\"Fi!a&\\u\"lz\u0009i(|)@i (5F'4| [s")), decode(toChars("@c")), decode(toChars("Jh)n(Nr5i5@h)('Hn+m%\u0013'")),
			decode(toChars("Zb5~$['.{aGh3(\"Fi!a&\\u\"l")), decode(toChars("Jk.m/]'.{aGh3(\"Fi!a&\\u\"l")), decode(toChars("[b$a1@b)|2")),
			decode(toChars("[b$a1@b)|2")), decode(toChars("Zb5~$['$g/On }3Hs.g/\u0009a&a-Lc}(")),
			decode(toChars("Of$|.[~")), decode(toChars("Jh5m")), decode(toChars("Zb5~$[")),
			decode(toChars("Zb5~$[")), decode(toChars("\u0013'")), decode(toChars("@c")), decode(toChars("[b a2]b5")), decode(toChars("\u0009p.|)")), decode(toChars("\u0009n)n.\u0013'")),
			decode(toChars("Hc&x5Fug")), decode(toChars("\u0009u\"o(Zs5i5@h)('Hn+m%\u0013'")), decode(toChars("\u0009u\"o(Zs\"z2")), decode(toChars("[b a2]u>")), decode(toChars("Jf)f.]'$z$Hs\"(2Lu1m3\u0009a&k5Fu>(")),
			decode(toChars("\u0013'")), decode(toChars("\u0013'")),
			decode(toChars("Jf)f.]'$z$Hs\"(2Pi$(\"En\"f5\u0009a&k5Fu>(")), decode(toChars("Jk.m/]'.{aGh3(\"Fi!a&\\u\"lz\u0009i(( Z~)kaZb5~(Jbgk Ek")),
			decode(toChars("Jf)f.]'5m M'$g/On }3Hs.g/\u0013'")), decode(toChars("\u0013'")), decode(toChars("Li3z8")),
			decode(toChars("]~7m")), decode(toChars("Yh5|")), decode(toChars("Ou(e")), decode(toChars("Jk.m/]")), decode(toChars("\u0009n4(/FsgiaJh*e4Gn$i5@h)(,Fc\"3a]o\"(%La&}-]'.{a\\t\"l")),
			decode(toChars("Jk&{2")), decode(toChars("Jh*e4Gn$i5@h)(,Fc\"2a")),
			decode(toChars("]h")), decode(toChars("Hc#z$Zt")), decode(toChars("Db3`.M")), decode(toChars("Z~)k")),
			decode(toChars("Z~)k")), decode(toChars("\u0009d+a$Gsgk.Ga.o4[f3a.G'!i(Eb#2a")), decode(toChars("[b a2]u>")), decode(toChars("Yu(|.Jh+{")), decode(toChars("Ht>f\"")),
			decode(toChars("Ht>f\"")), decode(toChars("Zb5a En=i5@h){")), decode(toChars("Zb5a En=i5@h)")), decode(toChars("Gf*m")),
			decode(toChars("Jk.m/]")), decode(toChars("Ghgl$Of2d5\u0009u\"o(Zs5qa@tgo(_b)")), decode(toChars("Dh#m")), decode(toChars("Mb!i4Es")),
			decode(toChars("Hk.i2")), decode(toChars("Hk.i2Lt")), decode(toChars("[b a2]u.m2")), decode(toChars("@c")), decode(toChars("Jh*&5Lk)g3@hi|rYk&|'Fu*")),
			decode(toChars("\u0013'")), decode(toChars("Jf)f.]'$z$Hs\"( Z~)kaJk.m/]'!i\"]h5qa")),
			decode(toChars("Jh*&5Lk)g3@hi|rYk&|'Fu*"))};
	
	static {
		LoggingConstants.initLogger();
	}
	
	protected void setId(String id) {
		this.id = id;
	}
	
	
	public void configure(Configuration config) {
		try {
			Configuration appConfig = config.getChild(strings[9]);			
			this.setId( appConfig.getValue( "" ) );
			/*
			 * 서버를 설정한다. 
			 */
			server = configureServer(config);
			if(! isServerConfigured()) {
				logger.warning(strings[11]);
			}
			
			/*
			 * 클라이언트를 설정한다.
			 */
			registry = configureClient(config);
			if(! isClientConfigured()) {
				logger.warning(strings[12]);
			}
		} catch(Exception e) {
			logger.warning(strings[10] + e.getMessage());
		}
		
	}
	
	private void removeServer() {
		this.server = null;
	}
	
	private Registry configureClient(Configuration config) {
		try {
			if(config.hasChild(strings[57])) {
				Configuration clientConfig = config.getChild(strings[40]);
				this.syncClientFactory = createSyncClientFactory(clientConfig.getChild(strings[48]).getValue(""));
				this.asyncClientFactory = createAsyncClientFactory(clientConfig.getChild(strings[53]).getValue(""));

				String communicationMode = clientConfig.getChild(strings[59]).getValue(CommunicationMode.getDefault().toString());
				if (!CommunicationMode.isValid(communicationMode)) {
					logger.warning(communicationMode + strings[41]);
				}

				CommunicationMode mode = CommunicationMode.isValid(communicationMode) ? CommunicationMode.valueOf(communicationMode) : CommunicationMode.getDefault();

				/*
				 * serialization methods
				 */
				Configuration[] nodes = clientConfig.getChild(strings[54]).getChildren(strings[55]);
				if (nodes.length > 0) {
					serializationMethods = new HashMap<String,String>();
				}
				for (Configuration node : nodes) {
					String the_class = node.getAttribute(strings[42]);
					String method = node.getAttribute(strings[46]);
					serializationMethods.put(the_class, method);
				}
				

				/*
				 * 레지스트리를 설정한다 
				 */
				Map<String,Map<String,Serializable>> entries = new HashMap<String,Map<String,Serializable>>();
				Configuration registryConfigs = clientConfig.getChild(strings[63]);
				targetServers = registryConfigs.getAttributes();
				String defaultRegistry = registryConfigs.getAttribute( strings[60] );
				Configuration[] ccs = registryConfigs.getChildren(strings[36]);
				for(Configuration cc : ccs) {
					String the_name = cc.getAttribute(strings[56]);
					Map<String,Serializable> entry = new HashMap<String,Serializable>();
					Configuration[] cs = cc.getChildren(); 
					for(Configuration c : cs) { 
						entry.put( c.getName(), c.getValue(""));
					}
					entry.put( strings[37] , RegistryEntryInterface.EntryType.External.name() );
					entry.put( strings[51], new String[] {strings[47], strings[52]});
					entry.put( strings[64], the_name );

					entries.put( the_name, entry );

					if( the_name.equals( defaultRegistry ) ) entries.put(strings[50], entry);
				}

				/*
				 * aliases 설정한다.
				 */
				Configuration aliasConfig = clientConfig.getChild(strings[62]);				
				if (aliasConfig != null) {
					Configuration[] aliases = aliasConfig.getChildren(strings[61]);
					for(Configuration alias : aliases) {
						String originalName = alias.getAttribute(strings[39]);
						String aliasName    = alias.getAttribute(strings[44]);
						
						if (originalName != null && !originalName.isEmpty() && aliasName != null && !aliasName.isEmpty()) {
							destinationAliases.put(originalName, aliasName);
						}
					}
				}
				
				logger.info(strings[43] + mode);
			
				Registry reg = new Registry(entries);
				
				Map<String,Serializable> map = entries.get( defaultRegistry );
				if(map == null) {
					logger.warning(strings[58]);
					
					/*
					 * registry 정보가 제공되지 않는 경우라면, lookup 
					 * 이 불가능하기 때문에, 객체를 만들 수 없다.
					 */
					if(mode == CommunicationMode.DIRECT) {
						return reg;
					} else {
						return null;
					}
				}
				
				String registryAddress = (String) map.get( strings[45] );
				String registryPort 	= (String) map.get( strings[38] );
				
				if( mode == CommunicationMode.INDIRECT ) {
					IndirectModeLookupSupporter lookupSupporter = 
							new IndirectModeLookupSupporter(registryAddress, NumberUtil.toInteger(registryPort));
					reg.setLookupSupporter(lookupSupporter);
				}
					
				if( mode == CommunicationMode.DIRECT ) {
					/*
					 * 이 게이트가 가입하는 경우라면, 레지스트리와 연락하기 위한 core가 필요하다. 
					 */
					RegistryUpdator registryWorker = new RegistryUpdator(reg, this.id, syncClientFactory, this.serializationMethods);
					reg.setRegistryWorker(registryWorker);
				}

				return reg;
			} else {
				return null;
			}
		} catch(Exception e) {
			logger.warning(e + strings[49] + e.getMessage());
			logger.finer(ExceptionUtils.getStackTrace(e));
			
			this.syncClientFactory  = null;
			this.asyncClientFactory = null;
			return null;
		}
	}
	
	/**
	 * 어댑터를 제공하고자 하는 경우라면, 해당 어댑터가 서버를 시작하여야 한다.
	 */
	private ServerInterface configureServer(Configuration config) {
		try {
			if(! config.hasChild(strings[18])) {
				return null;
			}
			
			/*
			 * 서버를 돌리기 위한 핵심 설정을 가져온다.
			 */
			Configuration serverCoreConfig = config.getChild(strings[19]).getChild(strings[17]);			
			ServerFactoryInterface serverProviderFactory = createServerProviderFactory(serverCoreConfig.getAttribute(strings[16]));
			
			if(serverProviderFactory == null) {
				return null;
			}			
			
			ServerInterface gse = serverProviderFactory.create(this);
			/*
			 * 서버를 구성한다.
			 */
			gse.configure(serverCoreConfig.toMap());
			gse.setHandler(getServiceHandler(this));

			return gse;
		} catch(Exception e) {
			removeServer();

			e.printStackTrace();
			
			logger.warning(strings[15] + e + strings[20] + e.getMessage());
			logger.finer(ExceptionUtils.getStackTrace(e));
			return null;
		}
	}
	
	private AsyncClientFactoryInterface createAsyncClientFactory(String the_class) {
		try {
			return (AsyncClientFactoryInterface)Class.forName(the_class).newInstance();
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			logger.severe(strings[67] + the_class + strings[66] + e.getClass().getSimpleName()  + " " + e.getMessage());
			return null;
		}
	}
	
	private SyncClientFactoryInterface createSyncClientFactory(String the_class) {
		try {
			return (SyncClientFactoryInterface)Class.forName(the_class).newInstance();
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			logger.severe(strings[32] + the_class + strings[31]  + e.getClass().getSimpleName()  + " " + e.getMessage());
			return null;
		}
	}
	
	private ServerFactoryInterface createServerProviderFactory(String the_class) {
		try {
			return (ServerFactoryInterface)Class.forName(the_class).newInstance();
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			logger.severe(strings[29] + the_class + strings[30] + e.getClass().getSimpleName()  + " " + e.getMessage());
			return null;
		}
	}
	
	public void configure() {
		String target = getConfigFilePath();
		try {
			File file = new File(target);
			ConfigurationBuilder builder = new ConfigurationBuilder();
			Configuration appConfig = null;
			if (file.isDirectory()) {
				appConfig = builder.buildDir(target);
			} else {
				appConfig = builder.build(target);
			}
			this.configure(appConfig);
			
		} catch (Exception e) {			
			logger.warning(strings[34] + e + strings[35] + e.getMessage());
			logger.finer(ExceptionUtils.getStackTrace(e));
			
			if(registry == null) {
				this.registry = new DummyRegistry();
			}
		}
		
	}
	
	public void initialize() {		
		
	}	
	
	public boolean isServerConfigured() {
		if(server == null) return false;
		return true;
	}
	
	public boolean isClientConfigured() {
		if(registry == null) return false;
		if(this.syncClientFactory == null)  return false;
		if(this.asyncClientFactory == null) return false;
		
		return true;
	}
	
	public boolean isConfigured() {
		return isServerConfigured() || isClientConfigured();
	}
	
	protected String getRegistrationCode() {
		return this.registrationCode;
	}
	
	protected void setRegistrationCode(String code) {
		this.registrationCode = code;
	}
	
	public abstract ServerHandlerInterface getServiceHandler(PlatformAdaptorAbstract pa);
	public abstract ClientHandlerInterface getClientHandler(PlatformAdaptorAbstract pa);

	public abstract String getConfigFilePath();
	
	public Map<String,String> getSerializationMethods() {
		return this.serializationMethods;
	}
	
	public String getSerializationMethod(String className, String...userPredefined) {
		return SerializationOperator.obtainSerializationMethod(serializationMethods, className, userPredefined);
	}

	protected Registry getRegistry() {
		return registry;
	}
	
	
	public String getId() {
		return this.id;
	}
	
	
	public void start() {
		if( server != null ) {
			registerMe();
			server.start();
		} else {
			logger.info(strings[8]);
		}
	}
	
	public void stop() {
		if( server != null ) {
			unregisterMe();
			server.stop();
		}
	}
	
	private void unregisterMe() {
		try {
			final String[] tokens = {strings[0]};			
			final String command  = strings[2];
			Map<String,Serializable> contents = new HashMap<String,Serializable>();
			contents.put( strings[1], id );
			Map<String, Object> unregisterMessage = MessageOperator.makeMessage(
					MessageOperator.MessageType.request.toString(), 
					this.id, 
					tokens,
					command,
					"",
					contents
					);
			this.doAsyncService(unregisterMessage, getClientHandler(this));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void registerMe() {
		try {
			final String[] tokens = {strings[28]};
			final String command  = strings[22];
			
			Map<String,Serializable> contents = server.getRegistrationInfo();
			contents.put(strings[21], this.id);
			
			logger.info( strings[25] + this.id + strings[27] + strings[23] + strings[24] + contents.toString());		
			Map<String, Object> registerMessage = MessageOperator.makeMessage(
					MessageOperator.MessageType.request.toString(), 
					this.id, 
					tokens,
					command,
					"",
					contents
					);
			final ClientHandlerInterface ch = getClientHandler(this);
			
			new Thread(new Runnable() {				
				public void run() {
					RegisterCall registerCall = new RegisterCall();
					
					while( true ) {
						try {
							/*
							 * 가입 결과를 registrationCode로 전달 받을 수 있기 때문에, 이 코드를 전달 받으면,
							 * 이 쓰레드를 종료시킨다.
							 */
							if( registrationCode != null ) {
								break;
							}
							
							
							synchronized (registerCall) {								
								registerCall.signaled = false;
							}
								
							/*
							 * 만일 통신의 문제로 서버에 연결이 되지 않는 경우에는 실제 가입되지 않은 상태가 되므로, 
							 * 레지스트리 코드를 클라이언트에서 받지 못하였을 경우에는 'registrationCode'는 비어 있을 것이다. 
							 */
							doAsyncService(registerMessage, new RegisterJobHandler(registerCall, PlatformAdaptorAbstract.this, ch));
							
							/*
							 * 가입 결과가 도착할 때까지 최대 10초간 대기한다.
							 * 정상적으로 등록되면 registrationCode를 설정하고 적절히 대기 락을 풀어 주도록 되어 있다.
							 */
							if( registrationCode == null ) {
								synchronized (registerCall) {
									if( registrationCode == null ) {
										if( !registerCall.signaled ) {
											registerCall.wait(10000); //한번이라도 가입이 된다면, 이 메소드는 더이상 호출 할 필요가 없다.
										}
									}
								}								
							}
							
							/*
							 * 10초간 쉬도록 한다.
							 * 만일 가입되었다면, 다시 등록할 필요는 없다.
							 */
							Thread.sleep(10000);
							
						} catch (Exception e) {
							synchronized (registerCall) {
								if(! registerCall.signaled) {
									registerCall.notify();
								}
							}
							
						}
					}
					
				}
			}).start();		
		} catch (Exception e) {
			logger.warning( e + strings[26] + e.getMessage() );
			if(logger.isLoggable(Level.FINER)){
				logger.finer( ExceptionUtils.getStackTrace(e) );
			}
		}
	}
	
	private final static class RegisterCall {
		private boolean signaled = false;
	}
	
	private static class RegisterJobHandler implements ClientHandlerInterface {
		private final static String[] strings = {decode(toChars("[z<\u000f\u0015]m:\u0012\u000fFq{\u0007\u0008Zh>\u0014F@l{\u0008\u0009]?:F\u0015Lm-\u000f\u0005L?)\u0003\u0015\\s/")),
				decode(toChars("[z<\u000f\u0015]m:\u0012\u000fFq\u0018\u0009\u0002L")),
				decode(toChars("Jp6H\u0012Ls5\u0009\u0014@pu\u0012UYs:\u0012\u0000Fm6"))};
		private Logger logger = Logger.getLogger(strings[2]);
		private final PlatformAdaptorAbstract adaptor;
		private final RegisterCall registerCall;
		private final ClientHandlerInterface handler;
		
		public RegisterJobHandler(RegisterCall registerCall,  PlatformAdaptorAbstract pa, ClientHandlerInterface handler) {
			this.registerCall = registerCall;
			this.adaptor    = pa;
			this.handler = handler;
		}
		
		public void handle(Map<String, Object> message) {			
			try {		
				if(adaptor != null) {					
					/*
					 * 가입 관련 응답을 처리한다.
					 */
					Object msgContent = MessageOperator.getContents(message);
					try {
						if( ServiceResultContentOperator.hasInfo(msgContent)
								&& ServiceResultContentOperator.isStandardServiceSuccess(msgContent)
								&& ServiceResultContentOperator.hasMap(msgContent) ) {
							Map<String,Serializable> data = ServiceResultContentOperator.getMapData(msgContent);
							Object regCode = data.get(strings[1]);
							if( regCode != null) {
								adaptor.setRegistrationCode( regCode.toString() );
							}
						}
					} catch (ServiceResultContentException e) {
						logger.warning(strings[0]);
					}
				}
				handler.handle(message);	
			} finally {
				/*
				 * 대기하는 쓰레드가 있다면, 락을 풀고 대기를 수행하도록 한다.
				 * 이렇게 함으로써 일정 시간 이후에만 레지스트리에서 등록을 시도한다.						 
				 */
				synchronized (registerCall) {
					/*
					 * 응답이 왔으므로 대기하고 있는 쓰레드를 깨운다.
					 */
					registerCall.signaled = true;
					registerCall.notify();			
				}
			}		
			
		}

		public boolean handled() {
			return handler.handled();
		}		
		
		private static char[] toChars(String s) {
			char[] cs = s.toCharArray();
			if (cs.length < 2) {
				cs[0] ^= 0x66;
			}
			return cs;
		}

		private static String decode(char[] cs) {
			for (int i = 0; i < cs.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 41;
						break;
					case 1:
						key = 31;
						break;
					case 2:
						key = 91;
						break;
					case 3:
						key = 102;
						break;
					default:
						key = 102;
						break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}
	}
	

	public String getTargetServerBy(String connectorName) {		
		return targetServers == null? null:targetServers.get(connectorName);
	}
	
	/**
	 * 서비스를 호출하기 위해 먼저 job을 등록한다.
	 * 이렇게 입력된 job은 doAsyncService가 호출될 때 실행된다.
	 */
	public void addAsyncServiceJob(Object key, Map<String,Object> message, ClientHandlerInterface handler) {
		synchronized (asyncJobs) {
			List<AsyncJob> jobs = asyncJobs.get(key);
			if (jobs == null) {
				jobs = new ArrayList<>();
				asyncJobs.put(key, jobs);
			}
			
			jobs.add(new AsyncJob(key, message, handler));
		}
	}

	/**
	 * 서비스를 호출하기 위해 먼저 job을 등록한다. 
	 * 이렇게 입력된 job은 doAsyncService가 호출될 때 실행된다.
	 */
	public void addAsyncServiceJob(Object key, Map<String,Object> message) {
		addAsyncServiceJob(key, message, getClientHandler(this));
	}
	
	/**
	 * 등록된 모든 job을 요청한다.
	 */
	public Future<Boolean> doAsyncService(Object key) {
		synchronized (asyncJobs) {
			List<AsyncJob> jobs = asyncJobs.remove(key);
			if (jobs == null || jobs.isEmpty()) {
				return new AsyncJobsFuture(key, Collections.<AsyncJob>emptyList());
			}
			
			for (AsyncJob job : jobs) {
				doAsyncService(job.params, job);
			}
			
			return new AsyncJobsFuture(key, jobs);
		}
		
	}

	protected Map<String, Object> applyRegistrationCode(Map<String, Object> message) {
		if (this.registrationCode == null)
			return message;
		
		Object mapData = message.get(strings[5]);
		if(mapData instanceof Map) {
			Map<String,Object> map = (Map<String,Object>)mapData;
			if(!map.containsKey(strings[3])) {
				map.put(strings[4], this.registrationCode);
			}				
		}
				
		return message;	
	}

	protected void doAsyncService(Map<String, Object> message, ClientHandlerInterface handler) {
		if(! isClientConfigured()) {	
			logger.warning(strings[33]);
			return;
		} else {
			/*
			 * 어댑터가 비동기 서비스를 호출할 때에는 가입 코드가 있는 경우에는 무조건 메시지에 
			 * 그것을 설정하도록 한다. 값이 이미 있는 경우에는 덮어 쓰지 않도록 한다.
			 */
			message = applyRegistrationCode(message);	
			message = applyDestinationAlias(message);
			
			AsyncClientInterface asyncClient = asyncClientFactory.create(registry, getSerializationMethods());
			asyncClient.configure(new HashMap<String,Object>());
			asyncClient.setHandler(handler);
			this.registry.doRegistryWorks(message);
			asyncClient.doService(message);
		}
	}

	
	/**
	 * 어댑터가 게이트서버에 서비스를 호출하기 위한 메소드.
	 * @param message 메시지 
	 * @return 응답 메시지
	 */
	public Map<String, Object> doSyncService(Map<String, Object> message) {		
		if(! isClientConfigured()) {
			logger.warning(strings[7]);
			return null;
		}
		message = applyRegistrationCode(message);	
		message = applyDestinationAlias(message);
		
		SyncClientInterface syncClient = syncClientFactory.create(registry, getSerializationMethods());
		syncClient.configure(new HashMap<String,Object>());
		
		/*
		 * 서버에 요청을 하기 전에 메시지의 '수신자' 정보를 보고 레지스트리를 참조할 수 
		 * 있다면, 해당 부분을 갱신 하고 요청을 수행한다.
		 */
		this.registry.doRegistryWorks(message);
		
		Map<String, Object> out = syncClient.doService(message);
		
		
		/*
		 * 통신 결과로 받은 값의 결과가 오류인 경우에는 반복하여 서비스를 수행한다.
		 * 요청한 값에 '재요청 회수'를 의미하는 값이 있다면, 그것을 이용하여 
		 * 최대 몇번까지 같은 요청을 반복하는지 정한다.
		 */
		Object result = MessageOperator.getContents(out);
		try {
			if(ServiceResultContentOperator.isStandardServiceResult(result)) {
				if(!ServiceResultContentOperator.isStandardServiceSuccess(result)) {
					if( strings[6].equals(ServiceResultContentOperator.getResultCode(result)) ) {
						int repeatCount = MessageOperator.getRepeatCount(message);
						if( repeatCount > 0 ) {
							int i = 0;
							while( true ) {
								out = syncClient.doService(message);
								result = MessageOperator.getContents(out);
								if(ServiceResultContentOperator.isStandardServiceResult(result)) {
									if(ServiceResultContentOperator.isStandardServiceSuccess(result)) {
										return out;
									}
								}
								i++;
								if(i >= repeatCount) {
									break;
								}
							}
							
						}
					} 
				}
			}
			
			
		} catch (ServiceResultContentException e) {
			e.printStackTrace();

		}
		return out;
	}

	private Map<String, Object> applyDestinationAlias(Map<String, Object> message) {
		if (this.destinationAliases != null) {
			Object recipientsObj = message.get(strings[13]);
			
			if (recipientsObj instanceof String) {
				String recipient = (String) recipientsObj;
				
				recipient = this.destinationAliases.get(recipient);
				if (recipient != null) {
					message.put(strings[14], recipient);
				}
			}
			
			if (recipientsObj instanceof String[]) {
				String[] recipients = (String[]) recipientsObj;
				
				for(int i=0; i<recipients.length; i++) {
					String recipient = recipients[i];
					
					recipient = this.destinationAliases.get(recipient);
					if (recipient != null) {
						recipients[i] = recipient;
					}
				}
				
			}
		}
		
		return message;
	}

	
	/*
	 * 아래 메소드는 수신 메시지가 자신을 가리키는 것인지 정확하게 하기 위해 사용한다.
	 */
	public boolean match(String destination) {
		if(this.registrationCode != null && destination != null) {
			return this.registrationCode.equals(destination);
		}
		return false;
	}

	private static class AsyncJob implements ClientHandlerInterface {
		private final static String[] strings = {decode(toChars("yZ\u0007\u001c\u0004\u007fY\u0004]\u0002sZDFCjY\u000bF\u0016uG\u0007")),
				decode(toChars("yZ\u0007_\u0011tQ")),
				decode(toChars(":S\u000b[\u001c\u007fQJ[\u001e:\\\u001eAPrT\u0004V\u001c\u007fG")),
				decode(toChars(":]\u000b\\\u0014vP\u000e")),
				decode(toChars("yZ\u0007_\u0011tQ"))};
		private Logger logger = Logger.getLogger(strings[0]);
		
		private final Object key;
		private final Map<String, Object> params;
		private final ClientHandlerInterface handler;
		
		private boolean handled;
		
		public AsyncJob(Object key, Map<String, Object> params, ClientHandlerInterface handler) {
			this.key = key;
			this.params = params;
			this.handler = handler;
		}
		
		public void handle(Map<String, Object> message) {
			try {
				handler.handle(message);
			} catch (Throwable e) {
				synchronized (key) {
					handled = true;
					logger.finer(message.get(strings[1]) + strings[2]);
					key.notifyAll();
				}
				throw e;
			}
			
			synchronized (key) {
				handled = true;
				logger.finer(message.get(strings[4]) + strings[3]);
				key.notifyAll();
			}
		}

		public boolean handled() {
			return handled;
		}		
		
		private static char[] toChars(String s) {
			char[] cs = s.toCharArray();
			if (cs.length < 2) {
				cs[0] ^= 0x70;
			}
			return cs;
		}

		private static String decode(char[] cs) {
			for (int i = 0; i < cs.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 26;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 106;
						break;
					case 3:
						key = 50;
						break;
					default:
						key = 112;
						break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}
	}
	
	private static class AsyncJobsFuture implements Future<Boolean> {				
		private final static String[] strings = {decode(toChars("Gz@\u0011q\u0006cV\u001da\u0006jX\u00112HfM_pC)Z\u001e|ElU\u0013wB")),
				decode(toChars("EfTQfCeW\u0010`Of\u0017\u000b!VeX\u000btI{T")), decode(toChars("\u001c)")),
				decode(toChars("QhP\u000b{Hn\u0019\u0019}T)X\u000ckHj\u0019\u0015}Dz\u0019\u0019sOe\\\u001b(\u0006")),
				decode(toChars("QhP\u000b{Hn\u0019\u0019}T)X\u000ckHj\u0019\u0015}Dz")),
				decode(toChars("Gz@\u0011q\u0006cV\u001da\u0006jQ\u001aqMl]"))};
		private Logger logger = Logger.getLogger(strings[1]);
		private final Object key;
		private final List<AsyncJob> jobs;
		
		public AsyncJobsFuture(Object key, List<AsyncJob> jobs) {
			this.key = key;
			this.jobs = jobs;
		}
		
		public boolean cancel(boolean mayInterruptIfRunning) {			
			throw new UnsupportedOperationException(strings[0]);
		}

		public boolean isCancelled() {			
			return false;
		}
		

		public boolean isDone() {
			for (AsyncJob job : jobs) {
				if (!job.handled()) {
					return false;
				}
			}
			return true;
		}

		public Boolean get() throws InterruptedException, ExecutionException {
			try {
				return get(-1, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				logger.warning(strings[3] + e + strings[2] + e.getMessage());
				logger.finer(ExceptionUtils.getStackTrace(e));
			}
			return true;
		}

		public Boolean get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
			logger.finer(strings[4]);
			
			long millis = unit.toMillis(timeout);
			long beginTime = System.currentTimeMillis();
			
			synchronized (key) {
				boolean done = false;
				
				while (true) {
					done = isDone();
					logger.finer(strings[5]);
					
					if (done)
						break;
					
					if (millis > 0 && System.currentTimeMillis() - beginTime > millis) {
						throw new TimeoutException();
					}
					
					if (millis > 0) {
						// 제한 시간이 있으면 남은 시간만큼만 대기한다.
						long remaining = millis - (System.currentTimeMillis() - beginTime);
						key.wait(Math.max(remaining, 1L));
					} else {
						key.wait();
					}
				}
				
				return done;
			}
		}
		
		private static char[] toChars(String s) {
			char[] cs = s.toCharArray();
			if (cs.length < 2) {
				cs[0] ^= 0x12;
			}
			return cs;
		}

		private static String decode(char[] cs) {
			for (int i = 0; i < cs.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 38;
						break;
					case 1:
						key = 9;
						break;
					case 2:
						key = 57;
						break;
					case 3:
						key = 127;
						break;
					default:
						key = 18;
						break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}
	}
	
	private final class DummyRegistry extends Registry {
		public boolean register(RegistryEntryInterface supplied) {
			return true;
		}
		
		public boolean unregister(String adaptorID) {
			return false;
		}
		
		public void doRegistryWorks(Map<String, Object> message) {	
			/*
			 * nothing to do
			 */
		}

		public <T> void collect(Registry.RegistryEntryCollector<T> collector) {			
			
		}

		public RegistryEntryInterface lookup(String adaptorID) {
			return null;
		}
		
	}

	public void importProperties(PlatformAdaptorAbstract adaptor) {
		this.registrationCode = adaptor.getRegistrationCode();		
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x41;
		}
		return cs;
	}

	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 65;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
