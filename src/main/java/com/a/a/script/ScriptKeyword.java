/*
 * Defines a closed set of keyword objects, each built once while the class initializes and
 * identified by its exact name string. Every constructor call takes the next sequential index and
 * stores the instance in a name-keyed Hashtable. fromName therefore turns parsed text into the one
 * shared instance, or into UNKNOWN when nothing matches, and code elsewhere can compare keywords
 * with ==. Static fields initialize in textual order, so the counters and the registry are
 * declared above the constants, and indices follow declaration order: UNKNOWN is 0, PRINT 1,
 * SCRIPT 2. toString hands the name back, and that is the text the XML token serializer writes for
 * tag and attribute names.
 */
package com.a.a.script;

import java.util.Hashtable;

/** A typesafe enumeration class for script keywords.
 */
public final class ScriptKeyword {

    /** Count of instances */
    private static int instanceCount = 0;

    /** Next keyword index */
    private static int nextIndex = 0;

    /** Map from names to keyword instances */
    private static Hashtable registry = new Hashtable();

    /** The UNKNOWN keyword is returned by <code>fromName()</code>
        when no keyword matches the string argument. */
    public final static ScriptKeyword UNKNOWN = new ScriptKeyword("?");

    // script instruction keywords
    public final static ScriptKeyword PRINT = new ScriptKeyword("PRINT");
    /**
     * Names are matched case-sensitively, so only the lowercase string "script" finds this
     * constant; fromName("SCRIPT") returns UNKNOWN.
     */
    public final static ScriptKeyword SCRIPT = new ScriptKeyword("script");
    /**
     * FUNCTION ("FUNCTION"), FUNCTION_ELEM ("Function") and FUNCTIONS ("Functions") are three
     * separate registry entries, because their Hashtable keys differ in case or length; each has
     * its own index.
     */
    public final static ScriptKeyword FUNCTION = new ScriptKeyword("FUNCTION");

    // parameter keywords
    public final static ScriptKeyword REG_NUMBER = new ScriptKeyword("_REGNUMBER");
    /**
     * Each constant takes the next index in declaration order, so PROVISIONED gets 5, after
     * UNKNOWN, PRINT, SCRIPT, FUNCTION and REG_NUMBER. Inserting a line anywhere in this file
     * shifts getIndex by one for every constant declared after it. Appending at the very end
     * leaves existing indices unchanged.
     */
    public final static ScriptKeyword PROVISIONED = new ScriptKeyword("_PROVISIONED");
    /**
     * USERNAME_PARAM ("_USERNAME"), USERNAME ("USERNAME") and USERNAME_ELEM ("Username") differ
     * only in prefix or case. They are still distinct instances, and a lookup must use the exact
     * spelling to reach the one it wants.
     */
    public final static ScriptKeyword USERNAME_PARAM = new ScriptKeyword("_USERNAME");
    public final static ScriptKeyword PREFIX = new ScriptKeyword("_PREFIX");
    public final static ScriptKeyword REALM_PARAM = new ScriptKeyword("_REALM");
    public final static ScriptKeyword PASSWORD_PARAM = new ScriptKeyword("_PASSWORD");
    public final static ScriptKeyword CERT = new ScriptKeyword("_CERT");
    public final static ScriptKeyword LANG = new ScriptKeyword("_LANG");
    public final static ScriptKeyword CAPTCHA_RESULT = new ScriptKeyword("_CAPTCHA_RESULT");
    public final static ScriptKeyword CAPTCHA_RESULT_TYPE = new ScriptKeyword("_CAPTCHA_RESULT_TYPE");
    public final static ScriptKeyword ERR_CODE = new ScriptKeyword("_ERRCODE");
    public final static ScriptKeyword ERR_MESSAGE = new ScriptKeyword("_ERRMESSAGE");
    public final static ScriptKeyword SECURITY_ERR = new ScriptKeyword("_SECURITYERR");
    public final static ScriptKeyword STATUS_CODE = new ScriptKeyword("_STATUSCODE");
    public final static ScriptKeyword STATUS_MESSAGE = new ScriptKeyword("_STATUSMESSAGE");
    public final static ScriptKeyword POST_AUTH_URL = new ScriptKeyword("_POSTAUTHURL");
    public final static ScriptKeyword LOGIN_URL = new ScriptKeyword("_LOGINURL");
    public final static ScriptKeyword FORM_NAME = new ScriptKeyword("@FORMNAME");
    public final static ScriptKeyword FORM_ACTION_URL = new ScriptKeyword("@FORMACTIONURL");
    public final static ScriptKeyword FORM_METHOD = new ScriptKeyword("@FORMMETHOD");
    public final static ScriptKeyword DEVICE =  new ScriptKeyword("_DEVICE");
    public final static ScriptKeyword LOGIN_URL_AT = new ScriptKeyword("@LOGINURL");
    public final static ScriptKeyword LOGOUT_URL = new ScriptKeyword("_LOGOUTURL");

    // document element names
    public final static ScriptKeyword PROBE = new ScriptKeyword("_Probe");
    /**
     * Element names in this group are mixed case, such as "_Connect", while most parameter keys
     * above are upper case. Text must match these spellings exactly for fromName to return these
     * instances rather than UNKNOWN.
     */
    public final static ScriptKeyword CONNECT = new ScriptKeyword("_Connect");
    public final static ScriptKeyword EAP_CONNECT = new ScriptKeyword("_EAPConnect");
    public final static ScriptKeyword CHECK = new ScriptKeyword("_Check");
    public final static ScriptKeyword STATUS = new ScriptKeyword("_Status");
    public final static ScriptKeyword DISCONNECT = new ScriptKeyword("_Disconnect");

    // meta-commands
    public final static ScriptKeyword VAR_CMD = new ScriptKeyword("VAR");
    /**
     * Like every keyword here, the meta-commands are looked up by their whole name only. fromName
     * does no prefix matching, so "SETENV" resolves to SET_ENV and never to SET.
     */
    public final static ScriptKeyword SET = new ScriptKeyword("SET");
    public final static ScriptKeyword IS_VAR = new ScriptKeyword("ISVAR");
    public final static ScriptKeyword DROP = new ScriptKeyword("DROP");
    public final static ScriptKeyword IS_ENV = new ScriptKeyword("ISENV");
    public final static ScriptKeyword SET_ENV = new ScriptKeyword("SETENV");
    public final static ScriptKeyword GET_ENV = new ScriptKeyword("GETENV");
    public final static ScriptKeyword DROP_ENV = new ScriptKeyword("DROPENV");

    // string functions
    public final static ScriptKeyword STR_LEN = new ScriptKeyword("STRLEN");
    public final static ScriptKeyword STR_STR = new ScriptKeyword("STRSTR");
    public final static ScriptKeyword STR_ARG_CNT = new ScriptKeyword("STRARGCNT");
    public final static ScriptKeyword STR_ARG_GET = new ScriptKeyword("STRARGGET");
    public final static ScriptKeyword STR_TOK = new ScriptKeyword("STRTOK");
    public final static ScriptKeyword STR_CAT = new ScriptKeyword("STRCAT");
    public final static ScriptKeyword STR_SUB = new ScriptKeyword("STRSUB");
    /**
     * Whole-string matching keeps overlapping names apart: "STRSUBST" resolves to STR_SUBST and
     * "STRSUB" to STR_SUB, whichever one is declared first.
     */
    public final static ScriptKeyword STR_SUBST = new ScriptKeyword("STRSUBST");
    public final static ScriptKeyword URL_ENC = new ScriptKeyword("URLENC");
    public final static ScriptKeyword URL_DEC = new ScriptKeyword("URLDEC");
    public final static ScriptKeyword TRIM = new ScriptKeyword("TRIM");
    /**
     * The Java field name and the registered name are independent. fromName and toString only ever
     * see the string passed to the constructor, here "UC", never the field name UPPER_CASE.
     */
    public final static ScriptKeyword UPPER_CASE = new ScriptKeyword("UC");
    public final static ScriptKeyword LOWER_CASE = new ScriptKeyword("LC");
    public final static ScriptKeyword B64_ENC = new ScriptKeyword("B64ENC");
    public final static ScriptKeyword B64_DEC = new ScriptKeyword("B64DEC");

    // arithmetic functions
    public final static ScriptKeyword ADD = new ScriptKeyword("ADD");
    public final static ScriptKeyword SUBTRACT = new ScriptKeyword("SUBTRACT");
    public final static ScriptKeyword MULTIPLY = new ScriptKeyword("MULTIPLY");
    public final static ScriptKeyword DIV = new ScriptKeyword("DIV");
    public final static ScriptKeyword MOD = new ScriptKeyword("MOD");
    public final static ScriptKeyword RANDOM = new ScriptKeyword("RANDOM");

    // flow-control functions
    public final static ScriptKeyword IF = new ScriptKeyword("IF");
    public final static ScriptKeyword ELSE = new ScriptKeyword("ELSE");
    public final static ScriptKeyword EXIT_IF = new ScriptKeyword("EXITIF");
    public final static ScriptKeyword SWITCH = new ScriptKeyword("SWITCH");
    public final static ScriptKeyword CASE = new ScriptKeyword("CASE");
    public final static ScriptKeyword EXIT_SWITCH = new ScriptKeyword("EXITSWITCH");
    public final static ScriptKeyword FOR = new ScriptKeyword("FOR");
    public final static ScriptKeyword EXIT_FOR = new ScriptKeyword("EXITFOR");
    public final static ScriptKeyword FOR_NEXT = new ScriptKeyword("FORNEXT");
    public final static ScriptKeyword WHILE = new ScriptKeyword("WHILE");
    public final static ScriptKeyword EXIT_WHILE = new ScriptKeyword("EXITWHILE");
    public final static ScriptKeyword JUMP = new ScriptKeyword("JUMP");
    public final static ScriptKeyword CALL = new ScriptKeyword("CALL");
    public final static ScriptKeyword RETURN = new ScriptKeyword("RETURN");
    public final static ScriptKeyword EXIT = new ScriptKeyword("EXIT");

    // Misc functions
    public final static ScriptKeyword SLEEP = new ScriptKeyword("SLEEP");
    /**
     * The underscore is part of the registered name. "GETSECONDS" would not match and would come
     * back as UNKNOWN.
     */
    public final static ScriptKeyword GET_SECONDS = new ScriptKeyword("GET_SECONDS");
    /**
     * STATUS_CMD ("STATUS"), STATUS ("_Status") and STATUS_CODE ("_STATUSCODE") are separate keys.
     * Note that the field called STATUS is the one registered as "_Status", not as "STATUS".
     */
    public final static ScriptKeyword STATUS_CMD = new ScriptKeyword("STATUS");
    public final static ScriptKeyword ASK = new ScriptKeyword("ASK");
    public final static ScriptKeyword TELL = new ScriptKeyword("TELL");

    // WiFi functions
    public final static ScriptKeyword WIFI_GET_SSID = new ScriptKeyword("WIFIGETSSID");
    public final static ScriptKeyword WIFI_GET_BSSID = new ScriptKeyword("WIFIGETBSSID");
    public final static ScriptKeyword CONN_STATUS = new ScriptKeyword("CONNSTATUS");
    public final static ScriptKeyword WIFI_ASSOCIATE = new ScriptKeyword("WIFIASSOCIATE");
    public final static ScriptKeyword WIFI_DISASSOCIATE = new ScriptKeyword("WIFIDISASSOCIATE");

    // IP functions
    public final static ScriptKeyword IP_SET = new ScriptKeyword("IPSET");
    public final static ScriptKeyword IP_GET_ADDR = new ScriptKeyword("IPGETADDR");
    public final static ScriptKeyword IP_GET_GW = new ScriptKeyword("IPGETGW");
    public final static ScriptKeyword IP_GET_MASK = new ScriptKeyword("IPGETMASK");
    public final static ScriptKeyword IP_GET_DHCP = new ScriptKeyword("IPGETDHCP");
    public final static ScriptKeyword IP_GET_TYPE = new ScriptKeyword("IPGETTYPE");
    public final static ScriptKeyword IP_GET_DNS = new ScriptKeyword("IPGETDNS");
    public final static ScriptKeyword IP_DNS = new ScriptKeyword("IPDNS");
    public final static ScriptKeyword IP_PING = new ScriptKeyword("IPPING");
    public final static ScriptKeyword IP_DROP = new ScriptKeyword("IPDROP");

    // HTTP functions
    public final static ScriptKeyword H_GET = new ScriptKeyword("HGET");
    public final static ScriptKeyword H_SET_HEADER = new ScriptKeyword("HSETHEADER");
    public final static ScriptKeyword H_POST = new ScriptKeyword("HPOST");
    public final static ScriptKeyword H_HEADER = new ScriptKeyword("HHEADER");
    public final static ScriptKeyword H_DOC_SIZE = new ScriptKeyword("HDOCSIZE");
    public final static ScriptKeyword H_DOC = new ScriptKeyword("HDOC");
    public final static ScriptKeyword H_CNT_ELAT = new ScriptKeyword("HCNTELAT");
    public final static ScriptKeyword H_GET_ATTR = new ScriptKeyword("HGETATTR");
    public final static ScriptKeyword H_IS_FORM = new ScriptKeyword("HISFORM");
    public final static ScriptKeyword H_GET_EL = new ScriptKeyword("HGETEL");
    public final static ScriptKeyword H_SET_FORM = new ScriptKeyword("HSETFORM");
    public final static ScriptKeyword H_GET_FORM = new ScriptKeyword("HGETFORM");
    public final static ScriptKeyword H_DROP_FORM = new ScriptKeyword("HDROPFORM");
    public final static ScriptKeyword H_IS_POST = new ScriptKeyword("HISPOST");
    public final static ScriptKeyword H_SET_POST = new ScriptKeyword("HSETPOST");
    public final static ScriptKeyword H_GET_POST = new ScriptKeyword("HGETPOST");
    public final static ScriptKeyword H_GET_POST_VARS_STR = new ScriptKeyword("HGETPOSTVARSSTR");
    public final static ScriptKeyword H_SET_POST_VARS_FROM_STR = new ScriptKeyword("HSETPOSTVARSFROMSTR");
    public final static ScriptKeyword H_DROP_POST = new ScriptKeyword("HDROPPOST");
    public final static ScriptKeyword H_GET_POST_URL = new ScriptKeyword("HGETPOSTURL");

    // token and capability keywords
    public final static ScriptKeyword IS_TOKEN = new ScriptKeyword("ISTOKEN");
    public final static ScriptKeyword GET_TOKEN = new ScriptKeyword("GETTOKEN");
    public final static ScriptKeyword GET_CAP = new ScriptKeyword("GETCAP");

    // server XML elements
    public final static ScriptKeyword SW_CONFIG = new ScriptKeyword("SwConfig");
    public final static ScriptKeyword INVALID_REQUEST = new ScriptKeyword("InvalidRequest");
    public final static ScriptKeyword NO_UPDATE = new ScriptKeyword("NoUpdate");
    public final static ScriptKeyword AUTO_UPDATE = new ScriptKeyword("AutoUpdate");
    public final static ScriptKeyword SERIAL_NUMBER = new ScriptKeyword("SERIALNUMBER");

    // local XML elements
    public final static ScriptKeyword FUNCTIONS = new ScriptKeyword("Functions");
    public final static ScriptKeyword FUNCTION_ELEM = new ScriptKeyword("Function");
    public final static ScriptKeyword ALLOW_MODE = new ScriptKeyword("AllowMode");
    public final static ScriptKeyword CREDENTIALS = new ScriptKeyword("Credentials");
    /**
     * "Remove" here and the attribute "remove" further down are different Hashtable keys because
     * of case. Each resolves to its own instance.
     */
    public final static ScriptKeyword REMOVE = new ScriptKeyword("Remove");
    public final static ScriptKeyword REMOVE_ALL = new ScriptKeyword("RemoveAll");
    /**
     * ADD_CRED is registered as "Add" and the arithmetic ADD as "ADD". Case alone keeps them
     * apart, so fromName("Add") returns ADD_CRED.
     */
    public final static ScriptKeyword ADD_CRED = new ScriptKeyword("Add");
    public final static ScriptKeyword CREDENTIAL = new ScriptKeyword("Credential");
    public final static ScriptKeyword USERNAME_ELEM = new ScriptKeyword("Username");
    public final static ScriptKeyword PASSWORD_ELEM = new ScriptKeyword("Password");
    public final static ScriptKeyword CERTIFICATE = new ScriptKeyword("Certificate");
    public final static ScriptKeyword PREFIX_ELEM = new ScriptKeyword("Prefix");
    public final static ScriptKeyword REALM_ELEM = new ScriptKeyword("Realm");
    public final static ScriptKeyword SCRIPTS = new ScriptKeyword("Scripts");
    public final static ScriptKeyword PROFILES = new ScriptKeyword("Profiles");
    public final static ScriptKeyword PROFILE = new ScriptKeyword("Profile");

    // local parameters
    public final static ScriptKeyword DISPLAY_NAME = new ScriptKeyword("_DISPLAYNAME");
    public final static ScriptKeyword USE_DISPLAY_NAME = new ScriptKeyword("_USEDISPLAYNAME");
    public final static ScriptKeyword PROTECTED = new ScriptKeyword("_PROTECTED");
    public final static ScriptKeyword AUTO_CONN = new ScriptKeyword("_AUTOCONN");
    public final static ScriptKeyword CONN_ORDINAL = new ScriptKeyword("_CONNORDINAL");
    public final static ScriptKeyword NET_TYPE = new ScriptKeyword("_NETTYPE");
    public final static ScriptKeyword NON_BC = new ScriptKeyword("_NONBC");
    public final static ScriptKeyword VALID_CONNECT_MODES = new ScriptKeyword("_VALIDCONNECTMODES");
    public final static ScriptKeyword EDIT_FLAGS = new ScriptKeyword("_EDITFLAGS");
    public final static ScriptKeyword IP_SET_PARAM = new ScriptKeyword("_IPSET");
    public final static ScriptKeyword STATIC_IP_ADDR = new ScriptKeyword("_STATICIPADDR");
    public final static ScriptKeyword STATIC_IP_SNET = new ScriptKeyword("_STATICIPSNET");
    public final static ScriptKeyword STATIC_IP_GWAY = new ScriptKeyword("_STATICIPGWAY");
    public final static ScriptKeyword STATIC_IP_DNS = new ScriptKeyword("_STATICIPDNS");
    /**
     * "SSID" here, "ssid" among the attributes and "#Ssid" among the hash-prefixed names are three
     * distinct keywords with three indices.
     */
    public final static ScriptKeyword SSID = new ScriptKeyword("SSID");
    public final static ScriptKeyword ASSOC_MODE = new ScriptKeyword("ASSOCMODE");
    public final static ScriptKeyword ENC_TYPE = new ScriptKeyword("ENCTYPE");
    public final static ScriptKeyword WLS_NET_TYPE = new ScriptKeyword("_WLSNETTYPE");
    public final static ScriptKeyword CCH_NUM = new ScriptKeyword("CCHNUM");
    public final static ScriptKeyword CH_MODE = new ScriptKeyword("CHMODE");
    /**
     * The key ends in a lowercase "x", so "USE8021X" returns UNKNOWN; the constructor string must
     * be copied exactly when this name is used elsewhere.
     */
    public final static ScriptKeyword USE_8021X = new ScriptKeyword("USE8021x");
    public final static ScriptKeyword KEY_STATIC = new ScriptKeyword("KEYSTATIC");
    public final static ScriptKeyword KEY_INDEX = new ScriptKeyword("_KEYINDEX");
    public final static ScriptKeyword KEY_VALUE = new ScriptKeyword("KEYVALUE");
    public final static ScriptKeyword KEY_TYPE = new ScriptKeyword("KEYTYPE");
    public final static ScriptKeyword KEY_SIZE = new ScriptKeyword("KEYSIZE");
    public final static ScriptKeyword AGGREGATE = new ScriptKeyword("_AGGREGATE");
    public final static ScriptKeyword GROUP_TYPE = new ScriptKeyword("_GROUPTYPE");
    public final static ScriptKeyword SPECIAL_NETWORK = new ScriptKeyword("_SPECIALNETWORK");
    public final static ScriptKeyword EAP_AUTH_MODE = new ScriptKeyword("EAPAUTHMODE");
    public final static ScriptKeyword EAP_TYPE = new ScriptKeyword("EAPTYPE");
    public final static ScriptKeyword TTLS_INNER_EAP_TYPE = new ScriptKeyword("TTLSINNEREAPTYPE");
    public final static ScriptKeyword TTLS_INNER_AUTH_PROTOCOL = new ScriptKeyword("TTLSINNERAUTHPROTOCOL");
    public final static ScriptKeyword PEAP_INNER_EAP_TYPE = new ScriptKeyword("PEAPINNEREAPTYPE");
    public final static ScriptKeyword VALIDATE_SERVER_CERT = new ScriptKeyword("VALIDATESERVERCERT");
    public final static ScriptKeyword SERVER_CERT = new ScriptKeyword("SERVER_CERT");
    public final static ScriptKeyword CONNECT_TO_SERVER = new ScriptKeyword("CONNECTTOSERVER");
    public final static ScriptKeyword SERVER = new ScriptKeyword("SERVER");
    public final static ScriptKeyword CERT_CA = new ScriptKeyword("CERT_CA");
    public final static ScriptKeyword USERNAME = new ScriptKeyword("USERNAME");
    public final static ScriptKeyword PASSWORD = new ScriptKeyword("PASSWORD");
    public final static ScriptKeyword DOMAIN = new ScriptKeyword("DOMAIN");
    public final static ScriptKeyword CERTIFICATE_BLOB = new ScriptKeyword("CERTIFICATE_BLOB");
    public final static ScriptKeyword CERTIFICATE_PRINCIPAL_NAME = new ScriptKeyword("CERTIFICATE_PRINCIPAL_NAME");
    public final static ScriptKeyword SMART_CARD_PIN = new ScriptKeyword("SMART_CARD_PIN");
    public final static ScriptKeyword NETWORK_LISTS = new ScriptKeyword("NetworkLists");
    public final static ScriptKeyword NETWORK_LIST = new ScriptKeyword("NetworkList");
    public final static ScriptKeyword NETWORK = new ScriptKeyword("Network");
    public final static ScriptKeyword DEFAULT_CONFIG = new ScriptKeyword("DefaultConfig");
    public final static ScriptKeyword LOAD_DEFAULT_CONFIG = new ScriptKeyword("LoadDefaultConfig");

    // message elements
    public final static ScriptKeyword CAPABILITIES = new ScriptKeyword("capabilities");
    public final static ScriptKeyword CAPABILITY = new ScriptKeyword("capability");
    public final static ScriptKeyword HTTP_FORM_NAME = new ScriptKeyword("HttpFormName");
    public final static ScriptKeyword HTTP_FORM_URL = new ScriptKeyword("HttpFormUrl");
    public final static ScriptKeyword SERVICE_TYPE = new ScriptKeyword("SERVICETYPE");
    public final static ScriptKeyword LOCATIONS = new ScriptKeyword("locations");
    public final static ScriptKeyword LOCATION = new ScriptKeyword("location");
    public final static ScriptKeyword CLUSTERS = new ScriptKeyword("clusters");
    public final static ScriptKeyword CLUSTER = new ScriptKeyword("cluster");
    public final static ScriptKeyword NO_MESSAGE_AVAILABLE = new ScriptKeyword("NoMessageAvailable");
    public final static ScriptKeyword LOAD = new ScriptKeyword("load");

    // Miscellaneous tag attributes
    public final static ScriptKeyword DEFAULT_KEY = new ScriptKeyword("_Default");
	/**
	 * Attribute names are registered exactly like tag names. Because equals and hashCode are not
	 * overridden, tables keyed by keywords, such as XmlToken's attributes, match by identity.
	 * getAttribute finds a value only when given the same instance that was stored as the key.
	 */
	public final static ScriptKeyword ADDR_ATTR = new ScriptKeyword("addr");
	public final static ScriptKeyword ASSOC_TYPE_ATTR = new ScriptKeyword("assoctype");
	public final static ScriptKeyword ATNAME_ATTR = new ScriptKeyword("atname");
	public final static ScriptKeyword ATVALUE_ATTR = new ScriptKeyword("atvalue");
	public final static ScriptKeyword AUTH_ATTR = new ScriptKeyword("auth");
	public final static ScriptKeyword CAP_ATTR = new ScriptKeyword("cap");
	public final static ScriptKeyword CHANGEABLE_ATTR = new ScriptKeyword("changeable");
	public final static ScriptKeyword CHECK_CERT_ATTR = new ScriptKeyword("checkcert");
	public final static ScriptKeyword CHMODE_ATTR = new ScriptKeyword("chmode");
	public final static ScriptKeyword CHNUM_ATTR = new ScriptKeyword("chnum");
	public final static ScriptKeyword CONTAINS_ATTR = new ScriptKeyword("contains");
	public final static ScriptKeyword CODE_ATTR = new ScriptKeyword("code");
    public final static ScriptKeyword DBG_BREAK = new ScriptKeyword("DBGBREAK");
    public final static ScriptKeyword DEN_ATTR = new ScriptKeyword("den");
    public final static ScriptKeyword DSN_ATTR = new ScriptKeyword("dsn");
    public final static ScriptKeyword EAPTYPE_ATTR = new ScriptKeyword("eaptype");
	public final static ScriptKeyword EL_ATTR = new ScriptKeyword("el");
	public final static ScriptKeyword ENCTYPE_ATTR = new ScriptKeyword("enctype");
	public final static ScriptKeyword ERROR_ATTR = new ScriptKeyword("error");
	public final static ScriptKeyword FMT_ATTR = new ScriptKeyword("fmt");
	public final static ScriptKeyword FROM_ATTR = new ScriptKeyword("from");
	public final static ScriptKeyword GROUP_ID_ATTR = new ScriptKeyword("groupid");
	public final static ScriptKeyword GW_ATTR = new ScriptKeyword("gw");
	public final static ScriptKeyword ID_ATTR = new ScriptKeyword("id");
	public final static ScriptKeyword INNER_EAP_TYPE_ATTR = new ScriptKeyword("innereaptype");
	public final static ScriptKeyword INST_ATTR = new ScriptKeyword("inst");
	public final static ScriptKeyword INTERVAL_ATTR = new ScriptKeyword("interval");
	public final static ScriptKeyword IPSET_ATTR = new ScriptKeyword("ipset");
	public final static ScriptKeyword KEY_ATTR = new ScriptKeyword("key");
    public final static ScriptKeyword KEYVALUE_ATTR = new ScriptKeyword("keyvalue");
    public final static ScriptKeyword KEYINDEX_ATTR = new ScriptKeyword("keyindex");
    public final static ScriptKeyword KEYSIZE_ATTR = new ScriptKeyword("keysize");
    public final static ScriptKeyword KEYTYPE_ATTR = new ScriptKeyword("keytype");
	public final static ScriptKeyword LEN_ATTR = new ScriptKeyword("len");
	public final static ScriptKeyword MASK_ATTR = new ScriptKeyword("mask");
	public final static ScriptKeyword MAX_ATTR = new ScriptKeyword("max");
	public final static ScriptKeyword MESSAGE_ATTR = new ScriptKeyword("message");
	public final static ScriptKeyword MIN_RETRY_ATTR = new ScriptKeyword("minretry");
	public final static ScriptKeyword MODE_ATTR = new ScriptKeyword("mode");
	public final static ScriptKeyword MSG_ATTR = new ScriptKeyword("msg");
	public final static ScriptKeyword NAME_ATTR = new ScriptKeyword("name");
    /**
     * NET_TYPE_ATTR ("nettype"), NET_TYPE ("_NETTYPE") and WLS_NET_TYPE_ATTR ("wlsnettype") are
     * unrelated entries as far as the registry is concerned. Shared letters give no grouping or
     * fallback between them.
     */
    public final static ScriptKeyword NET_TYPE_ATTR = new ScriptKeyword("nettype");
	public final static ScriptKeyword NUM_ATTR = new ScriptKeyword("num");
	public final static ScriptKeyword OFFSET_ATTR = new ScriptKeyword("offset");
	public final static ScriptKeyword OBEY_302_ATTR = new ScriptKeyword("obey302");
	public final static ScriptKeyword OP_ATTR = new ScriptKeyword("op");
	public final static ScriptKeyword PASS_ATTR = new ScriptKeyword("pass");
    public final static ScriptKeyword PROFILE_ID_ATTR = new ScriptKeyword("profileid");
	public final static ScriptKeyword PROTO_ATTR = new ScriptKeyword("proto");
    public final static ScriptKeyword PROTOCOL_ATTR = new ScriptKeyword("protocol");
	public final static ScriptKeyword RANK_ATTR = new ScriptKeyword("rank");
	public final static ScriptKeyword REF_ATTR = new ScriptKeyword("ref");
    public final static ScriptKeyword REMOVE_ATTR = new ScriptKeyword("remove");
	public final static ScriptKeyword RES_ATTR = new ScriptKeyword("res");
	public final static ScriptKeyword SCRIPT_ID_ATTR = new ScriptKeyword("scriptid");
	public final static ScriptKeyword SECURITY_ATTR = new ScriptKeyword("security");
	public final static ScriptKeyword SEP_ATTR = new ScriptKeyword("sep");
	public final static ScriptKeyword SIZE_ATTR = new ScriptKeyword("size");
	public final static ScriptKeyword SOUGHT_ATTR = new ScriptKeyword("sought");
	public final static ScriptKeyword SOURCE_ATTR = new ScriptKeyword("source");
	public final static ScriptKeyword SSID_ATTR = new ScriptKeyword("ssid");
    public final static ScriptKeyword SSL_ERROR_ATTR = new ScriptKeyword("sslerror");
	public final static ScriptKeyword START_ATTR = new ScriptKeyword("start");
    public final static ScriptKeyword SUBWS_ATTR = new ScriptKeyword("subws");
	public final static ScriptKeyword TIME_ATTR = new ScriptKeyword("time");
	public final static ScriptKeyword TIMEOUT_ATTR = new ScriptKeyword("timeout");
	public final static ScriptKeyword TO_ATTR = new ScriptKeyword("to");
	public final static ScriptKeyword TYPE_ATTR = new ScriptKeyword("type");
    public final static ScriptKeyword UAS_ATTR = new ScriptKeyword("uas");
    public final static ScriptKeyword UNCOMMENT_ATTR = new ScriptKeyword("uncomment");
	public final static ScriptKeyword URL_ATTR = new ScriptKeyword("url");
	public final static ScriptKeyword USER_ATTR = new ScriptKeyword("user");
	public final static ScriptKeyword VAL_ATTR = new ScriptKeyword("val");
	public final static ScriptKeyword VALID_ATTR = new ScriptKeyword("valid");
	public final static ScriptKeyword VALUE_ATTR = new ScriptKeyword("value");
	public final static ScriptKeyword VAR_ATTR = new ScriptKeyword("var");
	public final static ScriptKeyword VER_ATTR = new ScriptKeyword("ver");
    public final static ScriptKeyword VERSION_ATTR = new ScriptKeyword("version");
	public final static ScriptKeyword VISIBLE_ATTR = new ScriptKeyword("visible");
    public final static ScriptKeyword V1_ATTR = new ScriptKeyword("v1");
	public final static ScriptKeyword V2_ATTR = new ScriptKeyword("v2");
    public final static ScriptKeyword WLS_NET_TYPE_ATTR = new ScriptKeyword("wlsnettype");

	// Hotspot attributes
	public final static ScriptKeyword CAT_ATTR = new ScriptKeyword("cat");
	public final static ScriptKeyword CITY_ATTR = new ScriptKeyword("city");
    public final static ScriptKeyword ST_ATTR = new ScriptKeyword("st");
    public final static ScriptKeyword ZIP_ATTR = new ScriptKeyword("zip");
	public final static ScriptKeyword CC_ATTR = new ScriptKeyword("cc");
	public final static ScriptKeyword LAT_ATTR = new ScriptKeyword("lat");
    /**
     * Mixed-case keys such as "latE6" must match exactly, so "late6" or "LATE6" would return
     * UNKNOWN. LAT_ATTR ("lat") is not matched by a prefix of this name either.
     */
    public final static ScriptKeyword LAT_E6_ATTR = new ScriptKeyword("latE6");
	public final static ScriptKeyword LON_ATTR = new ScriptKeyword("lon");
    public final static ScriptKeyword LON_E6_ATTR = new ScriptKeyword("lonE6");
	public final static ScriptKeyword DIST_ATTR = new ScriptKeyword("dist");
	public final static ScriptKeyword PHONE_ATTR = new ScriptKeyword("phone");
	public final static ScriptKeyword PRICING_ATTR = new ScriptKeyword("pricing");
	public final static ScriptKeyword WWW_ATTR = new ScriptKeyword("www");
	public final static ScriptKeyword N_ATTR = new ScriptKeyword("n");
	public final static ScriptKeyword R_ATTR = new ScriptKeyword("r");
	public final static ScriptKeyword PAID_ATTR = new ScriptKeyword("paid");
	public final static ScriptKeyword FREE_ATTR = new ScriptKeyword("free");

	// Response tag attributes
	public final static ScriptKeyword RESPONSE_URL = new ScriptKeyword("responseUrl");
	public final static ScriptKeyword RESPONSE_TYPE = new ScriptKeyword("responseType");
	public final static ScriptKeyword POST_CREDENTIALS = new ScriptKeyword("postCredentials");

	// Hash-prefixed tag attributes
	public final static ScriptKeyword SSID_HASH = new ScriptKeyword("#Ssid");
	/**
	 * The "#" is stored as part of each key in this group. Text without the leading hash, such as
	 * "WepKey", does not resolve to these constants.
	 */
	public final static ScriptKeyword WEP_KEY = new ScriptKeyword("#WepKey");
	public final static ScriptKeyword WEP_INDEX = new ScriptKeyword("#WepIndex");
	public final static ScriptKeyword WEP_KEY_SIZE = new ScriptKeyword("#WepKeySize");
	public final static ScriptKeyword INFRASTRUCTURE_TYPE = new ScriptKeyword("#InfrastructureType");

	// Mock tag attributes
	public final static ScriptKeyword MOCK_IP = new ScriptKeyword("#Mock_IP");
	public final static ScriptKeyword MOCK_HTTP = new ScriptKeyword("#Mock_HTTP");
	public final static ScriptKeyword MOCK_WIFI = new ScriptKeyword("#Mock_WIFI");
    
    // Extended parameters attribute
    public final static ScriptKeyword BMS_EXTENDED_PARAMETERS = new ScriptKeyword("_BMS_EXTENDED_PARAMETERS");

    // Captcha attributes
    public final static ScriptKeyword CAPTCHA_GRAPHIC = new ScriptKeyword("_CAPTCHA_GRAPHIC");
    /**
     * CAPTCHA_AUDIO, like its neighbours, shares the "_CAPTCHA_" start with CAPTCHA_RESULT and
     * CAPTCHA_RESULT_TYPE. Only a whole-name match selects one of them.
     */
    public final static ScriptKeyword CAPTCHA_AUDIO = new ScriptKeyword("_CAPTCHA_AUDIO");
    public final static ScriptKeyword CAPTCHA_TEXT = new ScriptKeyword("_CAPTCHA_TEXT");

    // NAI attribute
    public final static ScriptKeyword NAI = new ScriptKeyword("_NAI");

    /** The name of the keyword */
    private final String label;

    /** The encoded index of the keyword */
    private final int index;

    /** Constructor accepting only a name */
    private ScriptKeyword(String name) {
        // Delegates with the current value of nextIndex, so each new keyword gets the index one
        // past the previous one. For example, after UNKNOWN is built with 0, nextIndex is 1 and
        // PRINT receives 1.
        this(name, ScriptKeyword.nextIndex);
    }

    /** Constructor accepting a new index and name */
    private ScriptKeyword(String name, int ord) {
        // label and index are final and set only here, so a keyword's name and index never change
        // after construction.
        this.label = name;
        this.index = ord;
        ScriptKeyword.instanceCount++;
        // Setting nextIndex from ord + 1, rather than incrementing it, continues numbering after
        // whatever index was just used. This constructor is reached only from the one-argument
        // constructor, so ord always equals nextIndex and the sequence runs 0, 1, 2 with no gaps.
        ScriptKeyword.nextIndex = ord + 1;
        // Registration happens inside the constructor, which is why registry must already be
        // non-null before the first constant is declared. Hashtable.put throws
        // NullPointerException for a null name. A repeated name would replace the earlier mapping
        // while both instances kept their own indices.
        ScriptKeyword.registry.put(name, this);
    }

    /** Static method that looks up keywords by their exact name. */
    public static ScriptKeyword fromName(String name) {
        // Lookup is an exact, case-sensitive Hashtable match on the name. A null argument makes
        // Hashtable.get throw NullPointerException rather than return UNKNOWN.
        Object result = ScriptKeyword.registry.get(name);
        // A miss yields the shared UNKNOWN instance, never null, so callers can test the result
        // with == UNKNOWN. fromName("?") also returns UNKNOWN, because "?" is its registered name.
        // The cast is needed because the raw Hashtable returns Object.
        return (result == null) ? UNKNOWN : (ScriptKeyword)result;
    }

    /**
     * Returns the declaration-order position assigned at construction, 0 for UNKNOWN. The value
     * depends on where the constant sits in this file. Any index stored or written as a literal
     * elsewhere no longer matches once constants are inserted or reordered.
     */
    public final int getIndex() { return this.index; }

    /**
     * Always throwing here keeps each keyword a single instance. Because equals and hashCode are
     * inherited from Object, identity is what makes == tests work, such as XmlTokenCursor's name
     * comparisons, and it is also what keyword-keyed Hashtables rely on.
     */
    protected final Object clone() throws CloneNotSupportedException {
        throw (new CloneNotSupportedException());
    }

    /** Returns the name of the keyword. */
    public final String toString() {
        // Returns the exact registered name, so fromName(k.toString()) gives back k when no other
        // keyword shares that name. XmlToken.toXmlString appends keywords this way for tag and
        // attribute names, so renaming a key string changes both lookup and serialized output.
        return (this.label);
    }
}
