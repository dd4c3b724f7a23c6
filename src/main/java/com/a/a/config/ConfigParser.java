/*
 * Reads XML configuration from a stream and writes what it finds into the stores and settings of a
 * ConfigUpdater host. parse wraps the stream in a Tokens reader, reads the root token and hands it
 * to processSwConfig or processCapabilities. processSwConfig checks the root's protocol and
 * version and then passes each known child section to its own method, and each of those methods
 * reads tokens up to and including that section's end tag. All methods share the tokenizer and
 * tagStack fields, which parse creates before anything else runs. enterTag pushes the name of each
 * non-self-closing element onto tagStack and popEndTag pops it again, so nesting rules are checked
 * against that stack. A DefaultConfig section is written to def.xml, and a LoadDefaultConfig
 * section parses that file again with a second parser on the same host.
 */
package com.a.a.config;

import com.a.a.error.ClientEngine;
import com.sdk.logging.FileLogger;
import com.a.a.script.NullParserException;
import com.a.a.script.ParserException;
import com.a.a.script.ScriptKeyword;
import com.a.a.script.TokenizerException;
import com.a.a.script.UnbalancedTagException;
import com.a.a.script.XmlDocumentReader;
import com.a.a.script.XmlEventType;
import com.a.a.script.XmlToken;
import com.velraria.util.FileHandle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Stack;
import lombok.SneakyThrows;

/**
 * Configuration parser.
 * <p>
 * This class is used to parse the configuration data which is in the
 * XML format into various components in memory.
 */
public final class ConfigParser {

	/**
	 * Shared logger from FileLogger.getInstance(); every message in this class is tagged "CFG".
	 */
	private final FileLogger logger = FileLogger.getInstance();

	/**
	 * Client engine that provides access to various setting/information.
	 */
	private final ClientEngine engine = ClientEngine.getInstance();

	/**
	 * Stack that keeps track of current context during parsing.
	 */
	Stack tagStack = null;

	/**
	 * Tokenizer instance used to process the configuration data.
	 */
	Tokens tokenizer = null;

	/**
	 * Configuration update host instance.
	 */
	private final ConfigUpdater configHost;

	/**
	 * Flag that tracks whether <i>SwConfig</i> tag was seen during parse.
	 */
	private boolean swConfigSeen = false;

	/**
	 * Construct a new instance of parser with associated configuration data
	 * storage host.
	 *
	 * @param host Configuration data host instance that would receive the parsed
	 * data
	 */
	public ConfigParser(ConfigUpdater host) {
		// Only the host is stored here. tagStack and tokenizer stay null until parse creates them,
		// so the process methods can only work while a parse call is running.
		configHost = host;
		// parse clears this flag again at the start of every run. One instance can therefore parse
		// several streams in turn, but the calls must not overlap, because the stack, the
		// tokenizer and the flag are shared fields.
		swConfigSeen = false;
	}

	/**
	 * Process a <i>Capabilities</i> element.
	 *
	 * @param tagElem Root element of <i>Capabilities</i>
	 */
	@SneakyThrows
	private void processCapabilities(XmlToken tagElem) {
		// Handles a document whose root is Capabilities. The root needs a non-negative ver, which
		// becomes the version of the caps store. Each Capability with a name and ver is
		// recorded as name to version. Runs until end of document.
		XmlToken el = tagElem;

		// caps may be null. In that case versions are still parsed and checked, but nothing is
		// recorded.
		CapsStore caps = configHost.getCapsStore();

		logger.logInfo("CFG", "Starting processing of Capabilities ");
		// A do-while, so the root token passed in is handled before the first read. The loop keeps
		// reading until endDocument, so tokens after the Capabilities end tag are still examined.
		do {
			// Text and unrecognised elements carry the UNKNOWN name and are passed over one token
			// at a time. Known elements nested inside them are still handled.
			if (el.getName() != ScriptKeyword.UNKNOWN) {
				if (el.getName() == ScriptKeyword.CAPABILITIES) {
					if (el.getType() == XmlEventType.startTag) {
						logger.logInfo("CFG", "Processing Capabilities Start Tag");
						String tagName = null;
						try {
							// peek on an empty stack throws EmptyStackException, which is caught
							// so that tagName stays null. If anything is open, Capabilities is
							// nested and is rejected.
							tagName = (String) tagStack.peek();
						} catch (EmptyStackException e) {
							// Top-level tag, Nothing has to be done.
						}
						if (tagName != null) {
							String msg = "Invalid Child tag: " + el.getName().toString();
							throw new ConfigException(msg);
						}

						Hashtable attrs = el.getAttributes();
						int ver = -1;
						// The root ver is the only attribute read here. If there are no attributes
						// at all, ver stays -1 and the check below throws.
						if (attrs.size() > 0) {
							String valStr
									= (String) attrs.remove(ScriptKeyword.VER_ATTR);
							if (valStr != null) {
								try {
									ver = Integer.parseInt(valStr);
								} catch (NumberFormatException e) {
									// A ver that is not a decimal int, such as "1.2" or "abc",
									// gets its own exception type instead of the generic
									// ConfigException.
									throw
									new InvalidCapabilitiesVersionException();
								}
							}
						}
						// A missing ver and a negative one such as ver="-3" both end here. ver="0"
						// is accepted.
						if (ver < 0) {
							String msg = "Invalid or missing " + el.getName().toString() + "version";
							ConfigException ce = new ConfigException(msg);

							throw ce;
						}
						if (caps != null) {
							caps.setVersion(ver);
						}
						// Pushes "Capabilities" unless the element is self-closing. Later
						// Capability tokens then find it open, and the end-tag branch below can
						// pop it.
						enterTag(el, false);
					} else if (el.getType() == XmlEventType.endTag) {
						String endTag = null;
						try {
							// The root is popped directly rather than through popEndTag, because
							// popEndTag rejects any end tag that leaves the stack empty.
							endTag = (String) tagStack.pop();
						} catch (EmptyStackException e) {
							// Ignore empty stack
						}
						// An end tag with nothing open, or with a name that differs from the
						// popped name, is a nesting error.
						if ((endTag == null) || (endTag != el.getName().toString())) {
							String msg = "Invalid tag: " + el.getName().toString();
							ConfigException ce = new ConfigException(msg);

							throw ce;
						}
						logger.logInfo("CFG", "Capabilities End tag processed ");
					}
				} else if (el.getName() == ScriptKeyword.CAPABILITY) {
					if (el.getType() == XmlEventType.startTag) {
						Hashtable attrs = el.getAttributes();
						int ver = -1;

						// Attributes are examined only when at least one exists. A Capability with
						// no attributes is entered without a version check and stores nothing.
						if (attrs.size() > 0) {
							String valStr
									= (String) attrs.remove(ScriptKeyword.VER_ATTR);
							if (valStr != null) {
								try {
									ver = Integer.parseInt(valStr);
								} catch (NumberFormatException e) {
									throw new InvalidCapabilityVersionException();
								}
							}
							// Unlike the root version check, this failure is logged before it is
							// thrown.
							if (ver < 0) {
								String msg = "Invalid or missing " + el.getName().toString() + "version";
								ConfigException ce = new ConfigException(msg);
								logger.logException(ce, "CFG", "Config Exception: " + ce.getMessage());
								throw ce;
							}
							// name is optional. Without it, or without a caps store, the
							// version is checked but nothing is stored.
							if (attrs.size() > 0) {
								// The name is looked up only if something is left after ver has
								// been removed. For ver="2" name="x", the store receives x mapped
								// to 2; a later Capability with the same name goes through the
								// same putEntry call.
								String valName
										= (String) attrs.remove(ScriptKeyword.NAME_ATTR);
								if ((valName != null) && (caps != null)) {
									caps.putEntry(valName, ver);
									logger.logInfo("CFG", "Added Capability:" + valName
											+ "; ver :" + ver);
								}
							}
						}
						// The parent of a Capability is not checked. A self-closing Capability
						// pushes nothing.
						enterTag(el, false);
					} else if (el.getType() == XmlEventType.endTag) {
						// popEndTag needs Capabilities to stay open underneath, so a Capability
						// end tag with nothing else open fails.
						popEndTag(el);
					}
				}
			}
			try {
				// Reader failures stop the parse as ConfigUpdateException. This includes the error
				// tokens that Tokens turns into exceptions.
				el = tokenizer.next();
			} catch (TokenizerException te) {
				throw new ConfigUpdateException();
			}

		} while (el.getType() != XmlEventType.endDocument);
	}

	/**
	 * Records an element as open. With checkTag true, the innermost open element must first be
	 * SwConfig or DefaultConfig; this is how the section methods require being direct children of
	 * the root. For example, Scripts inside an open Functions element is rejected because
	 * Functions is on top.
	 */
	private void enterTag(XmlToken el, boolean checkTag)
			throws ConfigException {
		if (checkTag == true) {
			// Check for valid tag sequence
			String tagName = null;
			try {
				// An empty stack leaves tagName null, and the check below treats that like a wrong
				// parent: a section with no open root fails.
				tagName = (String) tagStack.peek();
			} catch (EmptyStackException e) {
				// Top-level tag, Nothing has to be done.
			}
			if (tagName == null
					|| (tagName != ScriptKeyword.SW_CONFIG.toString()
					&& tagName != ScriptKeyword.DEFAULT_CONFIG.toString())) {
				String msg = "Invalid Child tag: " + el.getName().toString();
				throw new ConfigException(msg);
			}
		}
		// Self-closing elements produce no end tag, so pushing them would leave the stack
		// unbalanced. popEndTag likewise skips the pop for them.
		if (el.isSelfClosing() == false) {
			tagStack.push(el.getName().toString());
		}
	}

	/**
	 * Process SwConfig tag.
	 *
	 * @param tagElem Root <i>SwConfig</i> element of the configuration data
	 */
	@SneakyThrows
	private void processSwConfig(XmlToken tagElem) {
		// Checks the root SwConfig attributes and decides from protocol and version whether to
		// accept the update. If accepted, it applies the root settings and then dispatches every
		// child section until endDocument.
		XmlToken el = tagElem;
		ScriptKeyword rootTag = ScriptKeyword.SW_CONFIG;

		ConfigUpdater parent = configHost;
		ConfigSettings settings = null;
		String groupId = null;
		int protocol = -1;
		// Check for <SwConfig> tag

		logger.logInfo("CFG", "Processing SwConfig Start Tag");
		// Only a start token is set up here. If the root arrives as another token type, the setup
		// is skipped and the dispatch loop runs with nothing pushed.
		if (el.getType() == XmlEventType.startTag) {
			String tagName = null;
			try {
				tagName = (String) tagStack.peek();
			} catch (EmptyStackException e) {
				// Top-level tag, Nothing has to be done.
			}
			// SwConfig must be the outermost element, so any open tag rejects it.
			if (tagName != null) {
				String msg = "Invalid Child tag: " + rootTag.toString();
				throw new ConfigException(msg);
			}
			Hashtable attrs = el.getAttributes();
			int swConfigVer = -1;
			int validDays = -1;
			int retryTime = -1;
			// Attributes are read in a fixed order: protocol, ver, valid, minretry, groupId. Each
			// is read only if something remains after the earlier removals. For protocol="2"
			// ver="5", the table is empty after two removals, so valid, minretry and groupId keep
			// -1, -1 and null.
			if (attrs.size() > 0) {
				String valProt
						= (String) attrs.remove(ScriptKeyword.PROTOCOL_ATTR);
				if (valProt != null) {
					try {
						// An unreadable protocol or ver is fatal, unlike valid and minretry, which
						// fall back to a value.
						protocol = Integer.parseInt(valProt);
					} catch (NumberFormatException e) {
						throw new InvalidSwConfigAttributeException();
					}
				}
				if (attrs.size() > 0) {
					String valVer
							= (String) attrs.remove(ScriptKeyword.VER_ATTR);
					if (valVer != null) {
						try {
							swConfigVer = Integer.parseInt(valVer);
						} catch (NumberFormatException e) {
							throw new InvalidSwConfigAttributeException();
						}
					}
					if (attrs.size() > 0) {
						String validStr
								= (String) attrs.remove(ScriptKeyword.VALID_ATTR);
						if (validStr != null) {
							// Set to 0 before parsing so that an unreadable valid still counts as
							// present. valid="x" writes 0 to autoUpdateDays, while an absent valid
							// leaves -1 and the setting untouched.
							validDays = 0;
							try {
								validDays = Integer.parseInt(validStr);
							} catch (NumberFormatException e) {
								// Ignore
							}
						}

						if (attrs.size() > 0) {
							String retryStr
									= (String) attrs.remove(ScriptKeyword.MIN_RETRY_ATTR);
							if (retryStr != null) {
								// Same pattern as valid: minretry="x" gives 60 and is applied,
								// while an absent minretry leaves -1 and changes nothing.
								retryTime = 60;
								try {
									retryTime = Integer.parseInt(retryStr);
								} catch (NumberFormatException e) {
									// Ignore
								}
							}
							if (attrs.size() > 0) {
								String valGroupId
										= (String) attrs.remove(ScriptKeyword.GROUP_ID_ATTR);
								if (valGroupId != null) {
									groupId = valGroupId;
								}
							}
						}
					}
				}
			}
			// Settings are fetched before the protocol checks because the comparison needs
			// settings.protocol.
			settings = parent.getSettings();

			// A protocol attribute is mandatory. Without one (or with a negative value), a
			// dedicated exception ends the parse.
			if (protocol < 0) {
				throw new MissingSwConfigProtocolException();
			}

			// On a mismatch, such as protocol 3 against an application protocol of 2, the host is
			// marked rejected and the method returns. Nothing has been pushed or stored yet, and
			// no settings have changed. swConfigSeen is set so that parse does not also report a
			// missing SwConfig.
			if (protocol != settings.protocol) {
				parent.markRejected();

				logger.logInfo("CFG", "Ignoring update data, read protocol = " + protocol + " Application base protocol = " + settings.protocol);

				swConfigSeen = true;
				return;
			} else {
				// SwConfig is pushed here so that every section start, checked with enterTag(el,
				// true), finds it on top.
				enterTag(el, false);
			}
			logger.logInfo("CFG", "SwConfig Tag : Protocol = " + protocol + "; version = " + swConfigVer
					+ "; valid = " + validDays
					+ "; minretry = " + retryTime + "; groupId = " + groupId);
			// Update the Config properly
			if (swConfigVer != -1) {
				// Only a strictly lower version is rejected. With currentVersion 7, ver="5" is
				// ignored and the body is read past, while ver="7" or ver="9" is accepted and
				// becomes the new current version. Without ver, the current version is kept.
				if (swConfigVer < settings.currentVersion) {
					logger.logInfo("CFG", "SwConfig ver (" + swConfigVer + ") is less than current ver(" + settings.currentVersion
							+ ", ignoring update");
					try {
						// readElementContent consumes the rest of the SwConfig element, so none of
						// its sections are applied. Reader failures are only logged, because the
						// update is being rejected anyway.
						tokenizer.readElementContent(el);
					} catch (UnbalancedTagException e) {
						logger.logException(e, "CFG", "Ignorning update data, Exception :" + e.getMessage());
					} catch (ParserException e) {
						logger.logException(e, "CFG", "Ignoring update data, Exception :" + e.getMessage());
					}
					parent.markRejected();
					swConfigSeen = true;
					return;
				} else {
					// The version is recorded before any section is processed, so it stays even if
					// a later section fails.
					settings.currentVersion = swConfigVer;
				}
			}
			// Only attributes that were present change the settings; -1 and null mean "leave as
			// is".
			if (validDays != -1) {
				settings.autoUpdateDays = validDays;
			}
			if (retryTime != -1) {
				settings.updateWaitSeconds = retryTime;
			}
			if (groupId != null) {
				// groupId goes through the host's setter rather than a settings field.
				parent.setGroupId(groupId);
			}
		}
		try {
			// Moves past the root start token to its first child.
			el = tokenizer.next();
		} catch (TokenizerException te) {
			throw new ConfigUpdateException();
		}
		// From here every direct child of SwConfig is dispatched by keyword index until end of
		// document. Tokens whose name is UNKNOWN are passed over; the reader's error tokens never
		// get here (see Tokens).
		while (el.getType() != XmlEventType.endDocument) {
			// Dispatch compares keyword indexes. Each section method consumes tokens through its
			// own end tag, so the next token read at the bottom of the loop belongs to the next
			// sibling.
			if (el.getName().getIndex() != ScriptKeyword.UNKNOWN.getIndex()) {
				if (el.getName().getIndex() == ScriptKeyword.FUNCTIONS.getIndex()) {
					processFunctions(el);
					// Listeners are notified after each finished section, so they can see the
					// stores part way through an update. Thread.interrupted clears the interrupt
					// flag as it reads it. The InterruptedException is not declared and leaves
					// through @SneakyThrows.
					parent.notifyListeners();
					if (Thread.interrupted() == true) {
						throw (new InterruptedException());
					}
				} else if (el.getName().getIndex() == ScriptKeyword.CREDENTIALS.getIndex()) {
					processCredentials(el);
					parent.notifyListeners();
					if (Thread.interrupted() == true) {
						throw (new InterruptedException());
					}
				} else if (el.getName().getIndex() == ScriptKeyword.SCRIPTS.getIndex()) {
					// No interrupt check follows Scripts, because processScripts checks for
					// interruption before every Script.
					processScripts(el);
					parent.notifyListeners();
				} else if (el.getName().getIndex() == ScriptKeyword.PROFILES.getIndex()) {
					processProfiles(el);
					parent.notifyListeners();
					if (Thread.interrupted() == true) {
						throw (new InterruptedException());
					}
				} else if (el.getName().getIndex() == ScriptKeyword.NETWORK_LISTS.getIndex()) {
					processNetworkLists(el);
					parent.notifyListeners();
				} else if (el.getName().getIndex()
						== ScriptKeyword.DEFAULT_CONFIG.getIndex()) {
					// Process DefaultConfig tag
					ConfigUpdater cho = configHost;
					logger.logInfo("CFG", "Processing Default Config Start tag");
					// Only a start token is processed. Another token type named DefaultConfig just
					// leads to the listener notification below.
					if (el.getType() == XmlEventType.startTag) {
						Hashtable attrs = el.getAttributes();
						String val = null;
						// Defaults used when an attribute is absent or unreadable: protocol 1,
						// valid 0, ver 1, minretry 60. These values go into the SwConfig start tag
						// written to def.xml.
						int defProtocol = 1;
						int valid = 0;
						int ver = 1;
						int minRetry = 60;

						if (attrs.size() > 0) {
							// Attributes are read in the same fixed order as on SwConfig. groupId
							// is read last but is not written to the file.
							val = (String) attrs.remove(ScriptKeyword.PROTOCOL_ATTR);
							if (val != null) {
								try {
									defProtocol = Integer.parseInt(val);
								} catch (NumberFormatException nfe) {
									// Keep the default protocol
								}
							}
							if (attrs.size() > 0) {
								val = (String) attrs.remove(ScriptKeyword.VALID_ATTR);
								if (val != null) {
									try {
										valid = Integer.parseInt(val);
									} catch (NumberFormatException nfe) {
										// Keep the default validity
									}
								}
								if (attrs.size() > 0) {
									val = (String) attrs.remove(ScriptKeyword.VER_ATTR);
									if (val != null) {
										try {
											ver = Integer.parseInt(val);
										} catch (NumberFormatException nfe) {
											// Keep the default version
										}
									}
									if (attrs.size() > 0) {
										val = (String) attrs.remove(ScriptKeyword.MIN_RETRY_ATTR);
										if (val != null) {
											try {
												minRetry = Integer.parseInt(val);
											} catch (NumberFormatException nfe) {
												// Keep the default retry time
											}
										}
										if (attrs.size() > 0) {
											val = (String) attrs.remove(ScriptKeyword.GROUP_ID_ATTR);
										}
									}
								}
							}
						}
						logger.logInfo("CFG", "DefaultConfig Tag : protocol = " + defProtocol
								+ "; valid = " + valid + "; ver = " + ver
								+ "; minRetry = " + minRetry
								+ "; groupId = " + val);
						String tagName = null;
						try {
							tagName = (String) tagStack.peek();
						} catch (EmptyStackException e) {
							// Top-level tag, Nothing has to be done.
						}
						// DefaultConfig is accepted only as a direct child of SwConfig. Anywhere
						// else it is rejected.
						if (tagName != null && ScriptKeyword.SW_CONFIG.toString() == tagName) {
							// Builds the replacement root tag, for example protocol="1" ver="1"
							// valid="0" minretry="60"; dlConfTag then adds the closing bracket.
							String defConfTag = "<SwConfig protocol=\"" + defProtocol + "\" ver=\"" + ver
									+ "\" valid=\"" + valid + "\" minretry=\"" + minRetry + "\"";
							String dlConfTag = defConfTag + ">";
							StringBuffer defBuff = null;
							try {
								// readElementContent consumes the whole DefaultConfig element
								// through its end tag and returns its markup. Nothing was pushed
								// for it, so the stack is unchanged afterwards.
								defBuff = tokenizer.readElementContent(el);
							} catch (TokenizerException e) {
								throw new ConfigUpdateException();
							} catch (ParserException e) {
								throw new ConfigUpdateException();
							}
							int sPtr = 0;
							int ePtr = 0;

							// Replaces everything up to and including the first '>' with the built
							// start tag, so attributes not in that tag are dropped. For example,
							// <DefaultConfig ver="4" x="y"><Scripts/></DefaultConfig> becomes
							// <SwConfig protocol="1" ver="4" valid="0" minretry="60"><Scripts/>…
							// at this step.
							sPtr = defBuff.indexOf(">");
							if (sPtr >= 0) {
								sPtr++;
								defBuff.replace(0, sPtr, dlConfTag);
							}
							// Replaces the text from the last "DefaultConfig" up to, but not
							// including, the final character. A buffer ending in
							// "</DefaultConfig>" therefore ends in "</SwConfig>", and def.xml
							// becomes a complete SwConfig document.
							sPtr = defBuff.lastIndexOf("DefaultConfig");
							ePtr = defBuff.length() - 1;
							defBuff.replace(sPtr, ePtr, "SwConfig");

							// def.xml sits in the host's data directory; processLoadDefaultConfig
							// reads the same path.
							String defConfPath = cho.getDataDirectory() + FileHandle.separator + "def.xml";
							FileHandle file = new FileHandle(defConfPath);

							file.resetFile();

							DataOutputStream os = null;
							try {
								// FileOutputStream replaces any existing file content. Failure to
								// open the file is reported as DefaultXmlNotFoundException.
								os = new DataOutputStream(new FileOutputStream(defConfPath));
							} catch (FileNotFoundException fnfe) {
								throw new DefaultXmlNotFoundException();
							}
							logger.logInfo("CFG", "Replacing def.xml with DefaultConfig tag contents");
							try {
								// String.getBytes() encodes with the platform default charset.
								os.write(defBuff.toString().getBytes());
							} finally {
								// The stream is closed in finally, so a failed write does not
								// leave it open.
								os.close();
							}
						} else {
							String msg = "Invalid Child tag: DefaultConfig";
							throw new ConfigException(msg);
						}
					}

					parent.notifyListeners();
					if (Thread.interrupted() == true) {
						throw (new InterruptedException());
					}
				} else if (el.getName().getIndex()
						== ScriptKeyword.LOAD_DEFAULT_CONFIG.getIndex()) {
					// Process LoadDefaultConfig tag
					processLoadDefaultConfig(el);
					parent.notifyListeners();
					if (Thread.interrupted() == true) {
						throw (new InterruptedException());
					}
				} else if (el.getName().getIndex()
						== ScriptKeyword.AUTO_UPDATE.getIndex()) {
					// Process AutoUpdate tag
					processAutoUpdate(el);
				} else if (el.getName().getIndex()
						== ScriptKeyword.SERIAL_NUMBER.getIndex()) {
					// Process SerialNumber tag
					processSerialNumber(el);
				} else if (el.getName().getIndex()
						== ScriptKeyword.INVALID_REQUEST.getIndex()) {
					// Process InvalidRequest tag
					processInvalidRequest(el);
				} else if (el.getName().getIndex()
						== ScriptKeyword.NO_UPDATE.getIndex()) {
					// Process NoUpdate tag
					processNoUpdate(el);
				} else if (el.getName() == tagElem.getName()) {
					// Reached for a token named SwConfig other than the root. For a start token,
					// the pop returns the open name, so a nested SwConfig is rejected. For the end
					// token, the stack must be empty after the pop and the popped name must be
					// SwConfig, meaning every section was closed.
					String endTag = (String) tagStack.pop();
					if (el.getType() == XmlEventType.startTag) {
						if (endTag != null) {
							String msg = "Invalid Child tag: " + rootTag.toString();
							throw new ConfigException(msg);
						}
					} else if (el.getType() == XmlEventType.endTag) {
						if (!tagStack.isEmpty() || rootTag.toString() != endTag) {
							InvalidSwConfigTagException ise
									= new InvalidSwConfigTagException();
							logger.logException(ise, "CFG", "SwConfig Exception :" + ise.getMessage());

							throw ise;
						}
						// Besides the rejection paths, this is the only place the flag is set.
						// parse fails if the document ends before it is set.
						swConfigSeen = true;
						logger.logInfo("CFG", "Processed SwConfig End Tag");
					}
				}
			}

			// Skips text tokens between sections. It stops at the first non-text token or at
			// endDocument, which the outer while then tests.
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
			} while (el.getType() != XmlEventType.endDocument
					&& el.getType() == XmlEventType.text);
		}
	}

	/**
	 * Process functions tag.
	 *
	 * @param tagElem Root functions tag
	 */
	@SneakyThrows
	private void processFunctions(XmlToken tagElem) {
		// Reads Function entries until the Functions end tag. A Function is committed when it
		// closes, or at once if self-closing. With remove="1", its name is removed from the
		// function store instead of being stored.
		XmlToken el = tagElem;
		// The Function being built is held in function between its start and end tags, so that
		// AllowMode children can add aliases to it.
		FunctionStore functions = null;
		ConfigUpdater cho = configHost;
		FunctionEntry function = null;

		// A self-closing Functions element does nothing, not even the parent check. A
		// non-self-closing one must be a direct child of SwConfig or DefaultConfig.
		if (el.isSelfClosing() == false) {
			if (el.getType() == XmlEventType.startTag) {
				logger.logInfo("CFG", "Processing Functions Start Tag");
				enterTag(el, true);
			}
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
				if (el.getName() != ScriptKeyword.UNKNOWN) {
					if (el.getName() == ScriptKeyword.FUNCTION_ELEM) {
						if (el.getType() == XmlEventType.startTag) {
							// A Function must sit directly inside Functions. A Function inside
							// AllowMode or inside another open Function is rejected.
							if (tagStack.empty() == true
									|| ScriptKeyword.FUNCTIONS.toString() != (String) tagStack.peek()) {
								String msg = "Invalid child tag: " + el.getName().toString();
								throw new ConfigException(msg);
							} else {
								Hashtable attrs = el.getAttributes();
								String functionId = null;
								int visible = -1;
								int changeable = -1;
								int remove = -1;
								String fMode = null;

								// Attributes are read in the order id, mode, visible, changeable,
								// remove. Each is read only while attributes remain.
								if (attrs.size() > 0) {
									String id
											= (String) attrs.remove(ScriptKeyword.ID_ATTR);
									if (id != null) {
										functionId = id;
									}
									if (attrs.size() > 0) {
										String mode
												= (String) attrs.remove(ScriptKeyword.MODE_ATTR);
										if (mode != null) {
											fMode = mode;
										}
										if (attrs.size() > 0) {
											String visStr
													= (String) attrs.remove(ScriptKeyword.VISIBLE_ATTR);
											if (visStr != null) {
												try {
													// Unreadable flag values are ignored and stay at -1,
													// so the entry keeps whatever default FunctionEntry
													// gives that flag.
													visible = Integer.parseInt(visStr);
												} catch (NumberFormatException e) {
													// Ignore
												}
											}
											if (attrs.size() > 0) {
												String changeableStr
														= (String) attrs.remove(ScriptKeyword.CHANGEABLE_ATTR);
												if (changeableStr != null) {
													try {
														changeable = Integer.parseInt(changeableStr);
													} catch (NumberFormatException e) {
														//Ignore
													}
												}
												if (attrs.size() > 0) {
													String removeStr
															= (String) attrs.remove(ScriptKeyword.REMOVE_ATTR);
													if (removeStr != null) {
														try {
															remove = Integer.parseInt(removeStr);
														} catch (NumberFormatException e) {
															// Ignore
														}
													}
												}
											}
										}
									}
								}
								logger.logInfo("CFG", "Function Tag :  functionId = " + functionId
										+ "; visible = " + visible + "; changeable = " + changeable
										+ "; remove = " + remove + "; fMode = " + fMode);
								// id and mode are both required; the failure is logged before it
								// is thrown.
								if (functionId == null || fMode == null) {
									MissingFunctionAttributeException mfe = new MissingFunctionAttributeException();
									logger.logException(mfe, "CFG", "Function Exception :" + mfe.getMessage());
									throw mfe;
								}

								enterTag(el, false);

								functions = cho.getFunctionStore();

								// requireNonNull makes a missing function store fail here with
								// NullPointerException, before any entry is created.
								function = new FunctionEntry(Objects.requireNonNull(functions), functionId, fMode);
								// Flags map 1 to true and any other non-negative value to false;
								// negative values are not applied. So visible="2" gives false,
								// while visible="x" leaves the entry's own default.
								if (visible >= 0) {
									function.setVisible(visible == 1 ? true : false);
								}
								if (changeable >= 0) {
									function.setChangeable(changeable == 1 ? true : false);
								}
								if (remove >= 0) {
									function.setRemove(remove == 1 ? true : false);
								}
								// A self-closing Function has no children, so it is committed here
								// and function is cleared. Otherwise it stays open for AllowMode
								// children until its end tag.
								if (el.isSelfClosing() == true) {
									// With remove set, the store entry with this function's name
									// is deleted instead of being stored. Otherwise the entry is
									// put under its id, replacing any entry with the same id.
									if (true == function.isRemove()) {
										cho.getFunctionStore().removeEntry(function.getName());
									} else {
										cho.getFunctionStore().putEntry(functionId, function);
									}
									function = null;
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							// popEndTag runs first, so a mismatched end tag throws before the
							// pending function is committed.
							popEndTag(el);
							if (function != null) {
								if (true == function.isRemove()) {
									cho.getFunctionStore().removeEntry(function.getName());
								} else {
									cho.getFunctionStore().putEntry(
											function.getName(), function);
								}
								function = null;
							}
						}
					} else if (el.getName() == ScriptKeyword.ALLOW_MODE) {
						if (el.getType() == XmlEventType.startTag) {
							// AllowMode is allowed only while a non-self-closing Function is
							// pending. After a commit, function is null and AllowMode is rejected.
							if (function == null) {
								throw new ConfigException("Invalid AllowMode tag");
							} else {
								Hashtable attrs = el.getAttributes();
								String fMode = null;

								if (attrs.size() > 0) {
									String mode
											= (String) attrs.remove(ScriptKeyword.MODE_ATTR);
									if (mode != null) {
										fMode = mode;
									}
								}
								logger.logInfo("CFG", "AllowMode : " + fMode);
								if (fMode == null) {
									throw new MissingFunctionAttributeException();
								} else if (tagStack.empty() == true
										|| ScriptKeyword.FUNCTION_ELEM.toString() != (String) tagStack.peek()) {
									String msg = "Invalid Child tag: " + ScriptKeyword.ALLOW_MODE;
									throw new ConfigException(msg);
								} else {
									enterTag(el, false);
									// Each AllowMode adds one alias mode to the pending function.
									function.addAlias(fMode);
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.FUNCTIONS
							&& el.getType() == XmlEventType.endTag) {
						// The Functions end tag closes the section. SwConfig stays on the stack
						// for the sections that follow.
						popEndTag(el);
						logger.logInfo("CFG", "Processed Functions End Tag");
						return;
					} else {
						// Any other known element is consumed whole by skipElement, including its
						// children.
						skipElement(el);
					}
				}
			} while (el.getName().getIndex() != ScriptKeyword.FUNCTIONS.getIndex()
					&& el.getType() != XmlEventType.endDocument);
		}
	}

	/**
	 * Process <i>Credentials</i> tag.
	 *
	 * @param tagElem Root tag element.
	 * @throws ConfigException if an invalid tag sequence was encountered
	 */
	private void processCredentials(XmlToken tagElem)
			throws ConfigException {
		// credAction holds the name of the enclosing AddCred or Remove element and decides whether
		// a Credential is added or removed. credEntry is the pending credential that Certificate,
		// Prefix and Realm fill in until its end tag.
		XmlToken el = tagElem;
		CredentialStore credStore = null;
		CredentialEntry credEntry = null;
		String credAction = null;
		ConfigUpdater cho = configHost;

		// A self-closing Credentials element is ignored entirely, including the parent check.
		if (el.isSelfClosing() == false) {
			if (el.getType() == XmlEventType.startTag) {
				logger.logInfo("CFG", "Processing Credentials Start Tag");
				enterTag(el, true);
			}
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
				if (el.getName() != ScriptKeyword.UNKNOWN) {
					if (el.getName() == ScriptKeyword.CREDENTIAL) {
						if (el.getType() == XmlEventType.startTag) {
							// Every Credential needs a name, whatever the action.
							Hashtable attrs = el.getAttributes();
							String name = null;

							if (attrs.size() > 0) {
								String nameStr
										= (String) attrs.remove(ScriptKeyword.NAME_ATTR);
								if (nameStr != null) {
									name = nameStr;
								}
							}
							logger.logInfo("CFG", "Credential Name : " + name);
							if (name == null) {
								throw new ConfigException(
										"Missing name Attribute for Credential tag");
							}
							// The Credential is pushed before the action is looked at, and its
							// parent is not checked.
							enterTag(el, false);
							// The store is fetched here. requireNonNull below makes a missing
							// store fail before the entry is built.
							credStore = cho.getCredentialStore();

							// Under AddCred, only one credential may be pending, so a second
							// Credential start before the first one ends throws. A self-closing
							// Credential is committed at once under its key.
							if (ScriptKeyword.ADD_CRED.toString() == credAction) {
								if (credEntry != null) {
									throw new ConfigException("Invalid Credential tag");
								}
								credEntry = new CredentialEntry(Objects.requireNonNull(credStore), name);
								if (el.isSelfClosing() == true) {
									cho.getCredentialStore().putEntry(
											credEntry.getKey(), credEntry);
									logger.logInfo("CFG", "Adding Empty element Credential");
									credEntry = null;
								}
							} else if (ScriptKeyword.REMOVE.toString() == credAction) {
								if (credEntry != null) {
									throw new ConfigException("Invalid Credential tag");
								}
								cho.getCredentialStore().removeEntry(name);
								logger.logInfo("CFG", "Removing Credential");
							}
						} else if (el.getType() == XmlEventType.endTag) {
							// The end tag is popped first; then, under AddCred, the pending entry
							// is stored under its key and cleared.
							popEndTag(el);
							if (ScriptKeyword.ADD_CRED.toString() == credAction) {
								if (credEntry != null) {
									logger.logInfo("CFG", "Adding Credential");
									cho.getCredentialStore().putEntry(credEntry.getKey(),
											credEntry);
									credEntry = null;
								}
							}
						}
					} else if (el.getName() == ScriptKeyword.USERNAME_ELEM) {
						if (el.getType() == XmlEventType.startTag) {
							// Username must be the direct child of Credential. Elsewhere the start
							// tag is passed over without being pushed.
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIAL.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									// Reads until the first text token or Username's own end tag;
									// the text itself is not stored. For <Username>u</Username>,
									// the loop stops at "u", and the end tag then comes back
									// through the outer loop, whose endTag branch pops it.
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										if (el.getType() != XmlEventType.text
												&& el.getName() == ScriptKeyword.USERNAME_ELEM
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.USERNAME_ELEM
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.PASSWORD_ELEM) {
						if (el.getType() == XmlEventType.startTag) {
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIAL.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									// Same reading pattern as Username: Password text is read past
									// without being stored or logged.
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										if (el.getType() != XmlEventType.text
												&& el.getName() == ScriptKeyword.PASSWORD_ELEM
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.PASSWORD_ELEM
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.CERTIFICATE) {
						if (el.getType() == XmlEventType.startTag) {
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIAL.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										// Certificate text becomes the credential's value only
										// while an entry is pending. Under Remove, or with no
										// action, the text is discarded.
										if (el.getType() == XmlEventType.text) {
											if (credEntry != null) {
												logger.logInfo("CFG", "Certificate : " + el.getText());
												credEntry.setValue(el.getText());
											}
										} else if (el.getName() == ScriptKeyword.CERTIFICATE
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.CERTIFICATE
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.PREFIX_ELEM) {
						if (el.getType() == XmlEventType.startTag) {
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIAL.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										// Prefix text is stored on the pending entry with
										// setPrefix. The same parent rule and reading pattern
										// apply as for Certificate.
										if (el.getType() == XmlEventType.text) {
											if (credEntry != null) {
												logger.logInfo("CFG", "Prefix : " + el.getText());
												credEntry.setPrefix(el.getText());
											}
										} else if (el.getName() == ScriptKeyword.PREFIX_ELEM
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.PREFIX_ELEM
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.REALM_ELEM) {
						if (el.getType() == XmlEventType.startTag) {
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIAL.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										// Realm text is stored on the pending entry with setRealm,
										// under the same rules as Prefix.
										if (el.getType() == XmlEventType.text) {
											if (credEntry != null) {
												logger.logInfo("CFG", "Realm : " + el.getText());
												credEntry.setRealm(el.getText());
											}
										} else if (el.getName() == ScriptKeyword.REALM_ELEM
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.REALM_ELEM
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.ADD_CRED
							|| el.getName() == ScriptKeyword.REMOVE) {
						// A self-closing AddCred or Remove sets no action and pushes nothing. The
						// non-self-closing form sets the action for the Credential elements inside
						// it, and its end tag clears the action.
						if (el.getType() == XmlEventType.startTag) {
							if (el.isSelfClosing() == false) {
								enterTag(el, false);
								credAction = el.getName().toString();
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
							credAction = null;
						}
					} else if (el.getName() == ScriptKeyword.REMOVE_ALL) {
						// RemoveAll clears the whole credential store on its start tag, even when
						// self-closing; its end tag also clears any action.
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							logger.logInfo("CFG", "Credentials RemoveAll");
							cho.getCredentialStore().clear();
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
							credAction = null;
						}
					} else if (el.getName() == ScriptKeyword.CREDENTIALS
							&& el.getType() == XmlEventType.endTag) {
						// The Credentials end tag closes the section and returns to the dispatch
						// loop.
						popEndTag(el);
						logger.logInfo("CFG", "Processed Credentials End Tag");
						return;
					} else {
						skipElement(el);
					}
				}
			} while (el.getName().getIndex() != ScriptKeyword.CREDENTIALS.getIndex()
					&& el.getType() != XmlEventType.endDocument);
		}
	}

	/**
	 * Process <i>Scripts</i> tag.
	 *
	 * @param tagElem Root element
	 * @throws ConfigException if an invalid tag sequence was encountered
	 * @throws IOException if an I/O error occurs during file operation
	 * @throws InterruptedException If interrupted
	 */
	private void processScripts(XmlToken tagElem)
			throws ConfigException, IOException, InterruptedException {
		// Scripts uses the same action scheme as Credentials: scriptAction comes from the
		// enclosing AddCred or Remove element, and each Script is added or removed by numeric id.
		XmlToken el = tagElem;
		ScriptStore scriptsStore = null;
		ScriptEntry scriptEntry = null;
		ConfigUpdater cho = configHost;
		String scriptAction = null;

		if (el.isSelfClosing() == false) {
			if (el.getType() == XmlEventType.startTag) {
				logger.logInfo("CFG", "Processing Scripts Start tag");
				enterTag(el, true);
			}
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
				if (el.getName() != ScriptKeyword.UNKNOWN) {
					if (el.getName() == ScriptKeyword.SCRIPT) {
						if (el.getType() == XmlEventType.startTag) {
							// Interruption is checked before every Script, so a long script list
							// can be stopped between entries.
							if (Thread.interrupted() == true) {
								throw (new InterruptedException());
							}
							Hashtable attrs = el.getAttributes();
							String scrType = null;
							int scrId = -1;
							int scrProto = -1;
							int scrVer = -1;
							String scrName = null;

							// Attributes are read in the order id, proto, ver, name, type. Any
							// unreadable number throws InvalidProfileAttributeException. type is
							// only logged.
							if (attrs.size() > 0) {
								String attrVal
										= (String) attrs.remove(ScriptKeyword.ID_ATTR);
								if (attrVal != null) {
									try {
										scrId = Integer.parseInt(attrVal);
									} catch (NumberFormatException nfe) {
										throw new InvalidProfileAttributeException();
									}
								}
								if (attrs.size() > 0) {
									attrVal = (String) attrs.remove(ScriptKeyword.PROTO_ATTR);
									if (attrVal != null) {
										try {
											scrProto = Integer.parseInt(attrVal);
										} catch (NumberFormatException nfe) {
											throw new InvalidProfileAttributeException();
										}
									}
									if (attrs.size() > 0) {
										attrVal = (String) attrs.remove(ScriptKeyword.VER_ATTR);
										if (attrVal != null) {
											try {
												scrVer = Integer.parseInt(attrVal);
											} catch (NumberFormatException nfe) {
												throw new InvalidProfileAttributeException();
											}
										}
										if (attrs.size() > 0) {
											attrVal = (String) attrs.remove(ScriptKeyword.NAME_ATTR);
											if (attrVal != null) {
												scrName = attrVal;
											}
											if (attrs.size() > 0) {
												attrVal = (String) attrs.remove(ScriptKeyword.TYPE_ATTR);
												if (attrVal != null) {
													scrType = attrVal;
												}
											}
										}
									}
								}
							}

							logger.logInfo("CFG", "Script Tag :  id = " + scrId
									+ "; proto = " + scrProto + "; name = " + scrName
									+ "; ver = " + scrVer + "; type = " + scrType);

							// A non-negative id is required under every action.
							if (scrId < 0) {
								throw new ConfigException(
										"Missing or Invalid Script Id");
							} else {
								scriptsStore = cho.getScriptStore();

								// Adding also requires proto, ver and name. For id="3" proto="1"
								// ver="2" name="x", all checks pass.
								if (ScriptKeyword.ADD_CRED.toString() == scriptAction) {

									if (scrProto < 0) {
										throw new ConfigException(
												"Missing Script proto");
									} else if (scrVer < 0) {
										throw new ConfigException(
												"Missing Script version");
									} else if (scrName == null) {
										throw new ConfigException(
												"Missing Script name");
									}
									scriptEntry
											= new ScriptEntry(Objects.requireNonNull(scriptsStore), scrId, scrVer, scrName);
									try {
										// readElementContent consumes the whole Script element,
										// and its markup becomes the script source. Script is
										// never pushed, so an added script's end tag never reaches
										// the endTag branch below.
										StringBuffer dataBuff = tokenizer.readElementContent(el);

										scriptEntry.setSource(dataBuff.toString());
									} catch (TokenizerException e) {
										throw new ConfigUpdateException();
									} catch (ParserException e) {
										throw new ConfigUpdateException();
									}
									// The script is stored by id, so a later script with the same
									// id replaces it.
									scriptsStore.putScript(scriptEntry.getId(), scriptEntry);
									logger.logInfo("CFG", "Adding Script : " + scriptEntry.getName());
								} else if (ScriptKeyword.REMOVE.toString() == scriptAction) {
									// Removal needs only the id; the element's content is not read
									// here.
									cho.getScriptStore().removeScript(scrId);
									logger.logInfo("CFG", "Removed Script id: " + scrId);
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.ADD_CRED
							|| el.getName() == ScriptKeyword.REMOVE) {
						if (el.getType() == XmlEventType.startTag) {
							if (el.isSelfClosing() == false) {
								enterTag(el, false);
								scriptAction = el.getName().toString();
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
							scriptAction = null;
						}
					} else if (el.getName() == ScriptKeyword.REMOVE_ALL) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							// RemoveAll clears every script on its start tag, even when
							// self-closing.
							cho.getScriptStore().clear();
							logger.logInfo("CFG", "Removing all scripts");
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
							scriptAction = null;
						}
					} else if (el.getName() == ScriptKeyword.SCRIPTS
							&& el.getType() == XmlEventType.endTag) {
						popEndTag(el);
						logger.logInfo("CFG", "Processed Scripts End tag");
						// The Scripts end tag closes the section and returns to the dispatch loop.
						return;
					} else {
						skipElement(el);
					}
				}
			} while (el.getName().getIndex() != ScriptKeyword.SCRIPTS.getIndex()
					&& el.getType() != XmlEventType.endDocument);
		}
	}

	/**
	 * Process the <i>Profiles</i> portion of the configuration data.
	 *
	 * @param tagElem Root profiles element
	 * @throws ConfigException if an invalid tag sequence was encountered
	 */
	private void processProfiles(XmlToken tagElem)
			throws ConfigException {
		// profileAction comes from the enclosing AddCred or Remove element, as in the other
		// sections. profileEntry is the pending ProfileRecord that the many child elements fill
		// from their text until the Profile end tag.
		XmlToken el = tagElem;
		ProfileRecord profileEntry = null;
		String profileAction = null;
		ConfigUpdater cho = configHost;

		if (el.isSelfClosing() == false) {
			if (el.getType() == XmlEventType.startTag) {
				logger.logInfo("CFG", "Processing Profiles Start tag");
				enterTag(el, true);
			}
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
				if (el.getName() != ScriptKeyword.UNKNOWN) {
					if (el.getName() == ScriptKeyword.PROFILE) {
						if (el.getType() == XmlEventType.startTag) {
							Hashtable attrs = el.getAttributes();
							int profileId = -1;
							int profileProtocol = -1;
							int profileVer = -1;

							// Attributes are read in the order id, protocol, ver. An unreadable
							// protocol silently becomes -1, while an unreadable id or ver is
							// fatal.
							if (attrs.size() > 0) {
								String attrVal
										= (String) attrs.remove(ScriptKeyword.ID_ATTR);
								if (attrVal != null) {
									try {
										profileId = Integer.parseInt(attrVal);
									} catch (NumberFormatException nfe) {
										throw new InvalidProfileAttributeException();
									}
								}
								if (attrs.size() > 0) {
									attrVal = (String) attrs.remove(ScriptKeyword.PROTOCOL_ATTR);
									if (attrVal != null) {
										try {
											profileProtocol = Integer.parseInt(attrVal);
										} catch (NumberFormatException nfe) {
											profileProtocol = -1;
										}
									}
									if (attrs.size() > 0) {
										attrVal = (String) attrs.remove(ScriptKeyword.VER_ATTR);
										if (attrVal != null) {
											try {
												profileVer = Integer.parseInt(attrVal);
											} catch (NumberFormatException nfe) {
												throw new InvalidProfileAttributeException();
											}
										}
									}
								}
							}
							logger.logInfo("CFG", "Profile Tag : id = " + profileId + "protocol = "
									+ profileProtocol + "ver = " + profileVer);
							// A non-negative id is required under every action.
							if (profileId < 0) {
								throw new ConfigException("Missing or Invalid Profile Id");
							}
							// Profile is pushed before the action is looked at, so its end tag
							// always finds a match, whatever the action.
							enterTag(el, false);
							ProfileRecordStore profileStore = cho.getProfileStore();

							if (ScriptKeyword.ADD_CRED.toString() == profileAction) {
								if (profileEntry != null) {
									throw new ConfigException("Invalid Profile tag");
								}
								// The record is built from the id. protocol goes to setPosition
								// and ver to setLimit, each only when non-negative.
								profileEntry = new ProfileRecord(profileId);
								if (profileProtocol >= 0) {
									profileEntry.setPosition(profileProtocol);
								}
								if (profileVer >= 0) {
									profileEntry.setLimit(profileVer);
								}
								// A self-closing Profile is stored at once. The store key is the
								// record's getVersion() value, not the id read above.
								if (el.isSelfClosing() == true) {
									logger.logInfo("CFG", "Adding empty element Profile : " + profileEntry.getVersion());
									profileStore.putProfile(profileEntry.getVersion(), profileEntry);
									profileEntry = null;
								}
							} else if (ScriptKeyword.REMOVE.toString() == profileAction) {
								if (profileEntry != null) {
									throw new ConfigException("Invalid Profile tag");
								}
								// Under Remove, the profile is deleted by id at once.
								cho.getProfileStore().removeProfile(profileId);
								logger.logInfo("CFG", "Removing Profile : " + profileId);
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
							// The end tag commits the pending record under AddCred, with the same
							// getVersion() key as the self-closing case.
							if (ScriptKeyword.ADD_CRED.toString() == profileAction && profileEntry != null) {
								logger.logInfo("CFG", "Adding Profile : " + profileEntry.getVersion());
								cho.getProfileStore().putProfile(profileEntry.getVersion(), profileEntry);
								profileEntry = null;
							}
						}
					} else if (el.getName() == ScriptKeyword.DISPLAY_NAME) {
						// Each child pushes itself and reads until its first text token or its own
						// end tag. The text is applied only to a pending record. When text stopped
						// the loop, the child's end tag comes back through the outer loop and is
						// popped there. Children are not checked against their parent.
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "Displayname : " + el.getText());
											profileEntry.setTitle(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.DISPLAY_NAME
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.DISPLAY_NAME
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.USE_DISPLAY_NAME) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "UseDisplayname : " + el.getText());
											// The text is parsed as an int: "1" gives true and any
											// other number gives false. Non-numeric text throws
											// NumberFormatException, which is not caught in this
											// method and ends the parse.
											profileEntry.setEnabled((Integer.parseInt(el.getText()) == 1) ? true : false);
										}
									} else if (el.getName() == ScriptKeyword.USE_DISPLAY_NAME
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.USE_DISPLAY_NAME
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.SERVICE_TYPE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "ServiceType : " + el.getText());
											// String-valued children such as this one pass the
											// text through unchanged; no number parsing happens.
											profileEntry.setAuthor(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.SERVICE_TYPE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.SERVICE_TYPE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.PROTECTED) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "Protected : " + el.getText());
											profileEntry.setLocked(Integer.parseInt(el.getText()) == 1 ? true : false);
										}
									} else if (el.getName() == ScriptKeyword.PROTECTED
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.PROTECTED
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.AUTO_CONN) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "AutoConn : " + el.getText());
											// Numeric children pass the parsed int straight to the
											// record, so "7" stores 7. Non-numeric text ends the
											// parse, as with the boolean children.
											profileEntry.setCompression(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.AUTO_CONN
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.AUTO_CONN
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.AGGREGATE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "Aggregate : " + el.getText());
											profileEntry.setVerified(Integer.parseInt(el.getText()) == 1 ? true : false);
										}
									} else if (el.getName() == ScriptKeyword.AGGREGATE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.AGGREGATE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.CONN_ORDINAL) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "ConnOrdinal : " + el.getText());
											profileEntry.setOffset(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.CONN_ORDINAL
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.CONN_ORDINAL
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.NET_TYPE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "Nettype : " + el.getText());
											profileEntry.setPriority(
													Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.NET_TYPE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.NET_TYPE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.NON_BC) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "NONBC : " + el.getText());
											// Here any non-zero value is true: "2" gives true,
											// where UseDisplayName or Protected would give false.
											profileEntry.setReadOnly(Integer.parseInt(el.getText()) != 0 ? true : false);
										}
									} else if (el.getName() == ScriptKeyword.NON_BC
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.NON_BC
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.VALID_CONNECT_MODES) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "ValidConnectMode : " + el.getText());
											profileEntry.setMaxSize(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.VALID_CONNECT_MODES
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.VALID_CONNECT_MODES
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.EDIT_FLAGS) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "EditFlags : " + el.getText());
											profileEntry.setUsedSize(
													Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.EDIT_FLAGS
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.EDIT_FLAGS
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.IP_SET_PARAM) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "IPSET : " + el.getText());
											profileEntry.setEncoding(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.IP_SET_PARAM
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.IP_SET_PARAM
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.STATIC_IP_ADDR) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "Static IP Addr: " + el.getText());
											profileEntry.setStaticIpAddress(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.STATIC_IP_ADDR
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.STATIC_IP_ADDR
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.STATIC_IP_SNET) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "STATICIPSNET : " + el.getText());
											profileEntry.setStaticIpSubnet(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.STATIC_IP_SNET
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.STATIC_IP_SNET
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.STATIC_IP_GWAY) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "STATICIPGWAY : " + el.getText());
											profileEntry.setStaticIpGateway(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.STATIC_IP_GWAY
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.STATIC_IP_GWAY
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.STATIC_IP_DNS) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "STATICIPDNS : " + el.getText());
											profileEntry.setStaticIpDns(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.STATIC_IP_DNS
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.STATIC_IP_DNS
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.SSID) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "SSID : " + el.getText());
											profileEntry.setSsid(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.SSID
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.SSID
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.ASSOC_MODE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "ASSOCMODE : " + el.getText());
											profileEntry.setCharset(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.ASSOC_MODE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.ASSOC_MODE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.ENC_TYPE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "ENCTYPE : " + el.getText());
											profileEntry.setSortOrder(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.ENC_TYPE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.ENC_TYPE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.WLS_NET_TYPE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "WLSNETTYPE : " + el.getText());
											profileEntry.setCachePolicy(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.WLS_NET_TYPE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.WLS_NET_TYPE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.CCH_NUM) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "CCHNUM : " + el.getText());
											profileEntry.setQuota(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.CCH_NUM
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.CCH_NUM
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.CH_MODE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "CHMODE : " + el.getText());
											profileEntry.setFilterMode(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.CH_MODE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.CH_MODE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.USE_8021X) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "USE8021X : " + el.getText());
											profileEntry.setAutoSave((Integer.parseInt(el.getText()) == 1) ? true : false);
										}
									} else if (el.getName() == ScriptKeyword.USE_8021X
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.USE_8021X
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.KEY_STATIC) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "KEYSTATIC : " + el.getText());
											profileEntry.setHidden((Integer.parseInt(el.getText()) == 1) ? true : false);
										}
									} else if (el.getName() == ScriptKeyword.KEY_STATIC
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.KEY_STATIC
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.KEY_INDEX) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "KEYINDEX : " + el.getText());
											profileEntry.setRevision(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.KEY_INDEX
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.KEY_INDEX
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.KEY_VALUE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											// The key text is stored but masked as *** in the log.
											logger.logInfo("CFG", "KEYVALUE : ***");
											profileEntry.setSubtitle(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.KEY_VALUE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.KEY_VALUE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.KEY_TYPE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "KEYTYPE : " + el.getText());
											profileEntry.setSortField(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.KEY_TYPE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.KEY_TYPE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.KEY_SIZE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "KEYSIZE : " + el.getText());
											profileEntry.setCacheStrategy(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.KEY_SIZE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.KEY_SIZE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.EAP_AUTH_MODE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "EAPAUTHMODE : " + el.getText());
											profileEntry.setCompressionLevel(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.EAP_AUTH_MODE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.EAP_AUTH_MODE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.GROUP_TYPE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "GROUPTYPE : " + el.getText());
											profileEntry.setStorageType(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.GROUP_TYPE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.GROUP_TYPE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.SPECIAL_NETWORK) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "SPECIALNETWORK : " + el.getText());
											profileEntry.setIndexType(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.SPECIAL_NETWORK
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.SPECIAL_NETWORK
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.EAP_TYPE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "EAPTYPE : " + el.getText());
											profileEntry.setSyncMode(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.EAP_TYPE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.EAP_TYPE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.TTLS_INNER_EAP_TYPE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "TTLSINNEREAPTYPE : " + el.getText());
											profileEntry.setSharingMode(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.TTLS_INNER_EAP_TYPE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.TTLS_INNER_EAP_TYPE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.TTLS_INNER_AUTH_PROTOCOL) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "TTLSINNERAUTHPROTOCOL : " + el.getText());
											profileEntry.setAuthType(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.TTLS_INNER_AUTH_PROTOCOL
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.TTLS_INNER_AUTH_PROTOCOL
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.PEAP_INNER_EAP_TYPE) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", "PEAPINNEREAPTYPE : " + el.getText());
											profileEntry.setOpenMode(Integer.parseInt(el.getText()));
										}
									} else if (el.getName() == ScriptKeyword.PEAP_INNER_EAP_TYPE
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.PEAP_INNER_EAP_TYPE
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.VALIDATE_SERVER_CERT) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											// The log label comes from the name of the text token
											// itself, not from the element name.
											logger.logInfo("CFG", el.getName().toString() + " : " + el.getText());
											profileEntry.setArchived(Integer.parseInt(el.getText()) == 1 ? true : false);
										}
									} else if (el.getName() == ScriptKeyword.VALIDATE_SERVER_CERT
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.VALIDATE_SERVER_CERT
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.SERVER_CERT) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", el.getName().toString() + " : " + el.getText());
											profileEntry.setNotes(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.SERVER_CERT
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.SERVER_CERT
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.CONNECT_TO_SERVER) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", el.getName().toString() + " : " + el.getText());
											profileEntry.setShared(Integer.parseInt(el.getText()) == 1 ? true : false);
										}
									} else if (el.getName() == ScriptKeyword.CONNECT_TO_SERVER
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.CONNECT_TO_SERVER
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.SERVER) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", el.getName().toString() + " : " + el.getText());
											profileEntry.setServerUrl(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.SERVER
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.SERVER
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.CERT_CA) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							if (el.isSelfClosing() == false) {
								do {
									try {
										el = tokenizer.next();
									} catch (TokenizerException te) {
										throw new ConfigUpdateException();
									}
									if (el.getType() == XmlEventType.text) {
										if (profileEntry != null) {
											logger.logInfo("CFG", el.getName().toString() + " : " + el.getText());
											profileEntry.setRemoteId(el.getText());
										}
									} else if (el.getName() == ScriptKeyword.CERT_CA
											&& el.getType() == XmlEventType.endTag) {
										popEndTag(el);
										break;
									}
								} while (el.getType() != XmlEventType.endDocument
										&& el.getType() != XmlEventType.text
										&& !(el.getName() == ScriptKeyword.CERT_CA
										&& el.getType() == XmlEventType.endTag));
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.CREDENTIALS) {
						if (el.getType() == XmlEventType.startTag) {
							// A Credentials element inside a profile is pushed without any parent
							// check, so that its children can test for it on top of the stack.
							enterTag(el, false);
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.USERNAME) {
						if (el.getType() == XmlEventType.startTag) {
							// Credential fields inside a profile count only as direct children of
							// Credentials. Elsewhere their start tags are passed over unpushed.
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIALS.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										if (el.getType() == XmlEventType.text) {
											if (profileEntry != null) {
												logger.logInfo("CFG", "Profile.Credentials.Username : " + el.getText());
												profileEntry.setCredentialUsername(el.getText());
											}
										} else if (el.getName() == ScriptKeyword.USERNAME
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.USERNAME
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.PASSWORD) {
						if (el.getType() == XmlEventType.startTag) {
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIALS.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										if (el.getType() == XmlEventType.text) {
											if (profileEntry != null) {
												// Password text is stored on the record but never
												// logged.
												profileEntry.setCredentialPassword(el.getText());
											}
										} else if (el.getName() == ScriptKeyword.PASSWORD
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.PASSWORD
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.DOMAIN) {
						if (el.getType() == XmlEventType.startTag) {
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIALS.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										if (el.getType() == XmlEventType.text) {
											if (profileEntry != null) {
												logger.logInfo("CFG", "Profile.Credentials.Domain : " + el.getText());
												profileEntry.setCredentialDomain(el.getText());
											}
										} else if (el.getName() == ScriptKeyword.DOMAIN
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.DOMAIN
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.CERTIFICATE_BLOB) {
						if (el.getType() == XmlEventType.startTag) {
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIALS.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										if (el.getType() == XmlEventType.text) {
											if (profileEntry != null) {
												// The certificate blob is stored, but its log line
												// shows only ***.
												logger.logInfo("CFG", "Profile.Credentials.Blob : ***");
												profileEntry.setCertificateBlob(el.getText());
											}
										} else if (el.getName() == ScriptKeyword.CERTIFICATE_BLOB
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.CERTIFICATE_BLOB
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.CERTIFICATE_PRINCIPAL_NAME) {
						if (el.getType() == XmlEventType.startTag) {
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIALS.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										if (el.getType() == XmlEventType.text) {
											if (profileEntry != null) {
												logger.logInfo("CFG",
														"Profile.Credentials.CertificatePrincipName : " + el.getText());
												profileEntry.setCertificatePrincipalName(el.getText());
											}
										} else if (el.getName() == ScriptKeyword.CERTIFICATE_PRINCIPAL_NAME
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.CERTIFICATE_PRINCIPAL_NAME
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.SMART_CARD_PIN) {
						if (el.getType() == XmlEventType.startTag) {
							if (tagStack.empty() == false
									&& ScriptKeyword.CREDENTIALS.toString() == (String) tagStack.peek()) {
								enterTag(el, false);
								if (el.isSelfClosing() == false) {
									do {
										try {
											el = tokenizer.next();
										} catch (TokenizerException te) {
											throw new ConfigUpdateException();
										}
										if (el.getType() == XmlEventType.text) {
											if (profileEntry != null) {
												// The smart card PIN is stored, but its log line
												// shows only ***.
												logger.logInfo("CFG", "Profile.Credentials.SmartCardPin : ***");
												profileEntry.setSmartCardPin(el.getText());
											}
										} else if (el.getName() == ScriptKeyword.SMART_CARD_PIN
												&& el.getType() == XmlEventType.endTag) {
											popEndTag(el);
											break;
										}
									} while (el.getType() != XmlEventType.endDocument
											&& el.getType() != XmlEventType.text
											&& !(el.getName() == ScriptKeyword.SMART_CARD_PIN
											&& el.getType() == XmlEventType.endTag));
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.ADD_CRED
							|| el.getName() == ScriptKeyword.REMOVE) {
						if (el.getType() == XmlEventType.startTag) {
							if (el.isSelfClosing() == false) {
								enterTag(el, false);
								// The action name comes from the element that was entered, and the
								// end tag clears it again, as in Credentials and Scripts.
								profileAction = el.getName().toString();
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
							profileAction = null;
						}
					} else if (el.getName() == ScriptKeyword.REMOVE_ALL) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							logger.logInfo("CFG", "Removing all Profiles");
							// RemoveAll clears every profile on its start tag, even when
							// self-closing.
							cho.getProfileStore().clear();
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
							profileAction = null;
						}
					} else if (el.getName() == ScriptKeyword.PROFILES
							&& el.getType() == XmlEventType.endTag) {
						// Unlike the other sections there is no return here. The loop condition,
						// which stops on any token named Profiles, ends the section after this
						// pop.
						popEndTag(el);
						logger.logInfo("CFG", "Processed Profiles End Tag");
					} else {
						// Any other known element is consumed whole by skipElement, including its
						// children.
						skipElement(el);
					}
				}
			} while (el.getName().getIndex()
					!= ScriptKeyword.PROFILES.getIndex()
					&& el.getType() != XmlEventType.endDocument);
		}
	}

	/**
	 * Process the networkLists portion of the configuration data.
	 *
	 * @param tagElem Root networklists element
	 * @throws ConfigException if an invalid tag sequence was encountered
	 * @throws InterruptedException if interrupted
	 */
	private void processNetworkLists(XmlToken tagElem)
			throws ConfigException, InterruptedException {
		// Adds, replaces and removes NetworkList entries in the network list store. Removal of a
		// whole list is deferred to the end of the section. If the same id is added again first,
		// the old list is replaced at the new list's end tag and the deferred removal is dropped.
		XmlToken el = tagElem;
		NetworkList networkList = null;
		ProfileEntry networkEntry = null;
		String tagAction = null;
		// storeId holds the id of the NetworkList currently open, so that Network removals can
		// find their list. It is reset to -1 whenever a list ends.
		int storeId = -1;
		// Set by RemoveAll. The store is cleared only when the next added list reaches its end
		// tag, so if no list follows, nothing is cleared.
		boolean resetAll = false;
		// Holds the ids of lists scheduled for removal, keyed by boxed Integer. The keys are
		// removed from the store after the section ends.
		Hashtable delStores = new Hashtable(10);
		ConfigUpdater cho = configHost;

		if (el.isSelfClosing() == false) {
			if (el.getType() == XmlEventType.startTag) {
				logger.logInfo("CFG", "Processing NetworkLists Start Tag");
				enterTag(el, true);
			}
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
				if (el.getName() != ScriptKeyword.UNKNOWN) {
					if (el.getName() == ScriptKeyword.NETWORK_LIST) {
						if (el.getType() == XmlEventType.startTag) {
							Hashtable attrs = el.getAttributes();
							int netListProto = -1;
							int netListVer = -1;
							int netListProfileId = -1;
							// storeId is reset before the attributes are read, so a NetworkList
							// without an id fails the check below.
							storeId = -1;
							// Attributes are read in the order id, proto, version, profileId, and
							// all four are numeric. Any unreadable value throws
							// InvalidNetworkListAttributeException.
							if (attrs.size() > 0) {
								String attrVal = (String) attrs.remove(ScriptKeyword.ID_ATTR);
								if (attrVal != null) {
									try {
										storeId = Integer.parseInt(attrVal);
									} catch (NumberFormatException nfe) {
										throw new InvalidNetworkListAttributeException();
									}
								}
								if (attrs.size() > 0) {
									attrVal
											= (String) attrs.remove(ScriptKeyword.PROTO_ATTR);
									if (attrVal != null) {
										try {
											netListProto = Integer.parseInt(attrVal);
										} catch (NumberFormatException nfe) {
											throw new InvalidNetworkListAttributeException();
										}
									}
									if (attrs.size() > 0) {
										attrVal = (String) attrs.remove(ScriptKeyword.VERSION_ATTR);
										if (attrVal != null) {
											try {
												netListVer = Integer.parseInt(attrVal);
											} catch (NumberFormatException nfe) {
												throw new InvalidNetworkListAttributeException();
											}
										}
										if (attrs.size() > 0) {
											attrVal = (String) attrs.remove(ScriptKeyword.PROFILE_ID_ATTR);
											if (attrVal != null) {
												try {
													netListProfileId = Integer.parseInt(attrVal);
												} catch (NumberFormatException nfe) {
													throw new InvalidNetworkListAttributeException();
												}
											}
										}
									}
								}
							}
							logger.logInfo("CFG", "NetworkList Tag : id = " + storeId
									+ "; proto = " + netListProto + "; ver = " + netListVer
									+ "; profileId = " + netListProfileId);
							if (storeId < 0) {
								throw new ConfigException(
										"Missing or Invalid NetworkList Id");
							} else {
								// The NetworkList is pushed under every action, so its end tag
								// always has a match.
								enterTag(el, false);
								NetworkListStore listStore = cho.getNetworkListStore();

								if (ScriptKeyword.ADD_CRED.toString() == tagAction) {

									// Adding requires non-negative proto, version and profileId,
									// and no other list may be pending.
									if (netListProto < 0) {
										throw new ConfigException(
												"Missing or Invalid NetworkList proto");
									} else if (netListVer < 0) {
										throw new ConfigException(
												"Missing or Invalid NetworkList version");
									} else if (netListProfileId < 0) {
										throw new ConfigException(
												"Missing or Invalid NetworkList profieId");
									} else if (networkList != null) {
										throw new ConfigException(
												"Invalid NetworkList tag");
									}
									networkList = new NetworkList(storeId, netListVer, netListProto, netListProfileId);
									// A self-closing added list is stored at once with putEntry.
									// This path does not consult resetAll or delStores.
									if (el.isSelfClosing() == true) {
										listStore.putEntry(networkList.getId(), networkList);
										logger.logInfo("CFG", "Adding Empty element NetworkList tag");
										storeId = -1;
										networkList = null;
									}
								} else if (ScriptKeyword.REMOVE.toString() == tagAction) {
									// Under Remove, a pending list is an error. A self-closing
									// list only records its id for deferred removal. A
									// non-self-closing list stays open as the target for Network
									// removals through storeId.
									if (networkList != null) {
										throw new ConfigException(
												"Invalid NetworkList tag");
									} else if (el.isSelfClosing() == true) {
										logger.logInfo("CFG", "Delaying removing of Empty element NetworkList Tag");

										// Removal is deferred until the whole section is processed
										delStores.put(storeId, true);
									}
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							// With RemoveAll followed by AddCred containing lists 1 and 2: when
							// list 1 ends, the store is cleared and 1 is put; resetAll is then
							// false, so list 2 is simply added next to it.
							popEndTag(el);
							if (ScriptKeyword.ADD_CRED.toString() == tagAction) {
								if (networkList != null) {
									storeId = networkList.getId();
									if (true == resetAll) {
										logger.logInfo("CFG", "Removing ALL networklists and adding new one, id = " + storeId);
										cho.getNetworkListStore().clear();
										resetAll = false;
									} else if (delStores.containsKey(storeId)) {
										logger.logInfo("CFG", "Removing old networklist id and adding new one, id = " + storeId);
										cho.getNetworkListStore().removeEntry(storeId);
										delStores.remove(storeId);
									}
									cho.getNetworkListStore().putEntry(storeId, networkList);
									logger.logInfo("CFG", "Adding NetworkList tag");
								}
							}
							// storeId and networkList are cleared after every NetworkList end tag,
							// whatever the action.
							storeId = -1;
							networkList = null;
						}
					} else if (el.getName() == ScriptKeyword.NETWORK) {
						if (el.getType() == XmlEventType.startTag) {
							int network_id = -1;
							// type defaults to 2 when the attribute is absent or unreadable.
							int network_type = 2;
							Hashtable attrs = el.getAttributes();
							if (attrs.size() > 0) {
								String strId
										= (String) attrs.remove(ScriptKeyword.ID_ATTR);
								if (strId != null) {
									try {
										network_id = Integer.parseInt(strId);
									} catch (NumberFormatException nfe) {
										throw new InvalidNetworkAttributeException();
									}
								}
								if (attrs.size() > 0) {
									strId
											= (String) attrs.remove(ScriptKeyword.TYPE_ATTR);
									if (strId != null) {
										try {
											network_type = Integer.parseInt(strId);
										} catch (NumberFormatException nfe) {
											// Ignore
										}
									}
								}
							}
							// A non-negative network id is required under every action.
							if (network_id < 0) {
								throw new ConfigException(
										"Missing or Invalid Network Id");
							}
							if (ScriptKeyword.ADD_CRED.toString() == tagAction) {
								// Under AddCred a new entry is started, replacing any entry still
								// pending.
								networkEntry = new ProfileEntry(network_id, network_type);
							} else if (ScriptKeyword.REMOVE.toString() == tagAction) {
								if (networkEntry != null) {
									throw new ConfigException(
											"Invalid Network tag");
								} else {
									// Under Remove, the list is looked up by the current storeId,
									// and a ConfigException from findEntry is ignored. Outside an
									// open list, storeId is -1.
									NetworkList listRef = null;
									try {
										listRef = (NetworkList) cho.getNetworkListStore().findEntry(storeId);
									} catch (ConfigException ce) {
										// Ignore
									}
									if (listRef != null) {
										listRef.removeProfile(network_id);
										logger.logInfo("CFG", "Removing Network tag, id : " + network_id);
									}
								}
							} else if (ScriptKeyword.REMOVE_ALL.toString() == tagAction) {
								throw new ConfigException("Invalid RemoveAll tag");
							}
							// The remaining attributes are read in a fixed order and applied only
							// to a pending entry. Unreadable numbers are ignored, except scriptId,
							// whose failure is fatal.
							if (attrs.size() > 0) {
								String attrVal
										= (String) attrs.remove(ScriptKeyword.NAME_ATTR);
								if (attrVal != null && networkEntry != null) {

									networkEntry.setLabel(attrVal);
								}
								if (attrs.size() > 0) {
									attrVal
											= (String) attrs.remove(ScriptKeyword.RANK_ATTR);
									if (attrVal != null) {
										try {
											int rank = Integer.parseInt(attrVal);
											if (networkEntry != null) {
												networkEntry.setRank(rank);
											}
										} catch (NumberFormatException nfe) {
											// Ignore
										}
									}
									if (attrs.size() > 0) {
										attrVal = (String) attrs.remove(ScriptKeyword.SCRIPT_ID_ATTR);
										if (attrVal != null) {
											try {
												int scrId = Integer.parseInt(attrVal);
												if (networkEntry != null) {
													networkEntry.setScriptId(scrId);
												}
											} catch (NumberFormatException nfe) {
												throw new InvalidNetworkAttributeException();
											}
										}
										if (attrs.size() > 0) {
											attrVal = (String) attrs.remove(ScriptKeyword.SECURITY_ATTR);
											if (attrVal != null) {
												try {
													int securityVal = Integer.parseInt(attrVal);
													if (networkEntry != null) {
														networkEntry.setPrimaryType(securityVal);
													}
												} catch (NumberFormatException nfe) {
													// Ignore
												}
											}
											if (attrs.size() > 0) {
												attrVal = (String) attrs.remove(ScriptKeyword.KEYVALUE_ATTR);
												if (attrVal != null && networkEntry != null) {
													networkEntry.setAlias(attrVal);
												}
												if (attrs.size() > 0) {
													attrVal = (String) attrs.remove(ScriptKeyword.KEYINDEX_ATTR);
													if (attrVal != null) {
														try {
															int keyIndex = Integer.parseInt(attrVal);
															if (networkEntry != null) {
																networkEntry.setKeyIndex(keyIndex);
															}
														} catch (NumberFormatException nfe) {
															// Ignore
														}
													}
													if (attrs.size() > 0) {
														attrVal = (String) attrs.remove(ScriptKeyword.KEYSIZE_ATTR);
														if (attrVal != null) {
															try {
																int keySize = Integer.parseInt(attrVal);
																if (networkEntry != null) {
																	networkEntry.setDuplex(keySize);
																}
															} catch (NumberFormatException nfe) {
																// Ignore
															}
														}
														if (attrs.size() > 0) {
															attrVal = (String) attrs.remove(ScriptKeyword.KEYTYPE_ATTR);
															if (attrVal != null) {
																try {
																	int keyType = Integer.parseInt(attrVal);
																	if (networkEntry != null) {
																		networkEntry.setSpeed(keyType);
																	}
																} catch (NumberFormatException nfe) {
																	// Ignore
																}
															}
															if (attrs.size() > 0) {
																attrVal = (String) attrs.remove(ScriptKeyword.ASSOC_TYPE_ATTR);
																if (attrVal != null) {
																	try {
																		int assocType = Integer.parseInt(attrVal);
																		if (networkEntry != null) {
																			networkEntry.setSecondaryType(assocType);
																		}
																	} catch (NumberFormatException nfe) {
																		// Ignore
																	}
																}
																if (attrs.size() > 0) {
																	attrVal = (String) attrs.remove(ScriptKeyword.ENCTYPE_ATTR);
																	if (attrVal != null) {
																		try {
																			int encType = Integer.parseInt(attrVal);
																			if (networkEntry != null) {
																				networkEntry.setParity(encType);
																			}
																		} catch (NumberFormatException nfe) {
																			// Ignore
																		}
																	}
																	if (attrs.size() > 0) {
																		attrVal = (String) attrs.remove(ScriptKeyword.IP_SET);
																		if (attrVal != null) {
																			try {
																				int ipSet = Integer.parseInt(attrVal);
																				if (networkEntry != null) {
																					networkEntry.setFlow(ipSet);
																				}
																			} catch (NumberFormatException nfe) {
																				// Ignore
																			}
																		}
																		if (attrs.size() > 0) {
																			attrVal = (String) attrs.remove(ScriptKeyword.WLS_NET_TYPE_ATTR);
																			if (attrVal != null) {
																				try {
																					int wlsNetType = Integer.parseInt(attrVal);
																					if (networkEntry != null) {
																						networkEntry.setMode(wlsNetType);
																					}
																				} catch (NumberFormatException nfe) {
																					// Ignore
																				}
																			}
																			if (attrs.size() > 0) {
																				attrVal = (String) attrs.remove(ScriptKeyword.CCH_NUM);
																				if (attrVal != null) {
																					try {
																						int channelNum = Integer.parseInt(attrVal);
																						if (networkEntry != null) {
																							networkEntry.setCount(channelNum);
																						}
																					} catch (NumberFormatException nfe) {
																						// Ignore
																					}
																				}
																				if (attrs.size() > 0) {
																					attrVal = (String) attrs.remove(ScriptKeyword.CH_MODE);
																					if (attrVal != null) {
																						try {
																							int chMode = Integer.parseInt(attrVal);
																							if (networkEntry != null) {
																								networkEntry.setPhase(chMode);
																							}
																						} catch (NumberFormatException nfe) {
																							// Ignore
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
							// The Network is pushed only after its attributes are checked, so an
							// attribute error leaves the stack as it was.
							enterTag(el, false);
							// Full entry details are logged only with debug logging on, and even
							// then the key value appears only as ***.
							if (engine.isDebugLogging() == true) {
								if (networkEntry == null) {
									logger.logInfo("CFG", "Network Tag : id = " + network_id
											+ "; type = " + network_type);
								} else {
									logger.logInfo("CFG", "Network Tag : id = " + network_id
											+ "; type = " + network_type
											+ "; SSID = " + networkEntry.getLabel()
											+ "; rank = " + networkEntry.getRank()
											+ "; scriptId = " + networkEntry.getScriptId()
											+ "; security = " + networkEntry.getPrimaryType().code
											+ "; keyValue = ***"
											+ "; keyIndex = " + networkEntry.getKeyIndex()
											+ "; keySize  = " + networkEntry.getDuplex().type
											+ "; keyType\t = " + networkEntry.getSpeed().type
											+ "; assocType = " + networkEntry.getSecondaryType().code
											+ "; encType  = " + networkEntry.getParity().type
											+ "; ipSet\t = " + networkEntry.getFlow().index
											+ "; wlsType  = " + networkEntry.getMode().type
											+ "; chNum\t = " + networkEntry.getCount()
											+ "; chMode\t = " + networkEntry.getPhase().type);

								}
							}
							// A Network is added to the open list only in its self-closing form,
							// and only when both a pending entry and a pending list exist. It is
							// keyed by its network id.
							if (el.isSelfClosing() == true) {
								if (networkEntry != null && networkList != null) {
									logger.logInfo("CFG", "Adding element Network; id:" + network_id);
									networkList.putProfile(network_id, networkEntry);
									// Interruption is checked after each added network;
									// Thread.interrupted clears the flag as it reads it.
									if (Thread.interrupted() == true) {
										throw (new InterruptedException());
									}
									networkEntry = null;
								}
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
						}
					} else if (el.getName() == ScriptKeyword.ADD_CRED
							|| el.getName() == ScriptKeyword.REMOVE) {
						if (el.getType() == XmlEventType.startTag) {
							if (el.isSelfClosing() == false) {
								enterTag(el, false);
								tagAction = el.getName().toString();
							}
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
							tagAction = null;
						}
					} else if (el.getName() == ScriptKeyword.REMOVE_ALL) {
						if (el.getType() == XmlEventType.startTag) {
							enterTag(el, false);
							logger.logInfo("CFG", "Removing all Networks ");
							// RemoveAll only raises the flag. Clearing happens at the end tag of
							// the next added list.
							resetAll = true;
						} else if (el.getType() == XmlEventType.endTag) {
							popEndTag(el);
							tagAction = null;
						}
					} else if (el.getName() == ScriptKeyword.NETWORK_LISTS
							&& el.getType() == XmlEventType.endTag) {
						// The NetworkLists end tag is popped here. The loop condition then ends
						// the section, and the deferred removals run below.
						popEndTag(el);
					} else {
						skipElement(el);
					}
				}
			} while (el.getName().getIndex()
					!= ScriptKeyword.NETWORK_LISTS.getIndex()
					&& el.getType() != XmlEventType.endDocument);
			// Remove the stale networklist ids
			Enumeration e = delStores.keys();

			// Deferred removals are applied here. Ids still in the table were not re-added during
			// this section; the keys are boxed Integers, hence the cast.
			while (e.hasMoreElements()) {
				int id = (Integer) e.nextElement();
				logger.logInfo("CFG", "Removing stale Networklist id = " + id);
				cho.getNetworkListStore().removeEntry(id);
			}
			delStores.clear();
		}
	}

	/**
	 * Process <i>LoadDefaultConfig</i> tag.
	 *
	 * @param tagElem Root tag element.
	 * @throws ConfigException if an invalid tag sequence was encountered
	 * @throws IOException if an I/O error occurs during file operation
	 */
	private void processLoadDefaultConfig(XmlToken tagElem)
			throws ConfigException, IOException {
		// Rebuilds host data from def.xml while keeping the current update's version, timing,
		// group and base URL.
		XmlToken el = tagElem;
		ConfigUpdater cho = configHost;

		logger.logInfo("CFG", "Processing Load Default Config Start tag");
		if (el.getType() == XmlEventType.startTag) {
			// LoadDefaultConfig must be a direct child of SwConfig or DefaultConfig.
			enterTag(el, true);
			// Save the current version, valid, groupId, baseUrl before
			// resetting them
			ConfigSettings settings = cho.getSettings();
			// The settings that def.xml must not change are saved before resetAll, and the Strings
			// are copied with new String.
			int oldVer = settings.currentVersion;
			int oldValid = settings.autoUpdateDays;
			int oldRetryWait = settings.updateWaitSeconds;
			String oldGrp = new String(settings.groupId);
			int oldUpdInterval = settings.autoUpdateIntervalSeconds;
			String oldBaseUrl = new String(settings.baseUrl);

			// Reset all the data
			cho.resetAll();
			String configPath = cho.getDataDirectory() + FileHandle.separator + "def.xml";

			DataInputStream dis = null;
			try {
				// A missing def.xml is reported as DefaultXmlNotFoundException before any state
				// change after resetAll.
				dis = new DataInputStream(new FileInputStream(configPath));
			} catch (FileNotFoundException fnfe) {
				throw new DefaultXmlNotFoundException();
			}
			// A separate parser is needed because parse replaces the tagStack and tokenizer
			// fields. Reusing this instance would lose the outer document's position and open
			// tags.
			ConfigParser parser = new ConfigParser(cho);

			logger.logInfo("CFG", "Starting Load Default Config tag");
			// State 3 is set before the nested parse; state 4 is set only if that parse returns
			// normally.
			cho.setState(3);
			try {
				parser.parse(dis);
				cho.setState(4);
			} finally {
				// The file stream is closed in finally, whether or not the nested parse succeeds.
				dis.close();
			}

			// Restore the old values
			settings.currentVersion = oldVer;
			// After restoring, the stores hold the def.xml content, but these settings come from
			// the saved values.
			settings.autoUpdateDays = oldValid;
			settings.updateWaitSeconds = oldRetryWait;
			settings.groupId = new String(oldGrp);
			settings.autoUpdateIntervalSeconds = oldUpdInterval;
			settings.baseUrl = new String(oldBaseUrl);
		}
		if (el.isSelfClosing() == false) {
			// Skips tokens until one named LoadDefaultConfig or endDocument appears; any content
			// inside the element is ignored.
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
			} while (el.getName().getIndex()
					!= ScriptKeyword.LOAD_DEFAULT_CONFIG.getIndex()
					&& el.getType() != XmlEventType.endDocument);
		}
		// Only an end token is popped. A self-closing element was never pushed, so nothing needs
		// popping for it.
		if (el.getName().getIndex() == ScriptKeyword.LOAD_DEFAULT_CONFIG.getIndex()
				&& el.getType() == XmlEventType.endTag) {
			popEndTag(el);
			logger.logInfo("CFG", "Processed Load Default Config Tag");
		}
	}

	/**
	 * Process <i>AutoUpdate</i> tag.
	 *
	 * @param tagElem Root autoupdate tag
	 * @throws ConfigException if an invalid tag sequence was encountered
	 */
	private void processAutoUpdate(XmlToken tagElem) throws ConfigException {
		// Sets the automatic update interval and, if given, the base URL, then skips to the
		// element's end.
		XmlToken el = tagElem;
		ConfigUpdater cho = configHost;

		logger.logInfo("CFG", "Processing AutoUpdate tag");
		if (el.getType() == XmlEventType.startTag) {
			Hashtable attrs = el.getAttributes();
			String updUrl = null;
			// Without an interval attribute the interval is 0. With one that does not parse, it is
			// 86400.
			int updInterval = 0;

			if (attrs.size() > 0) {
				String attrVal = (String) attrs.remove(ScriptKeyword.INTERVAL_ATTR);
				if (attrVal != null) {
					updInterval = 86400;
					try {
						updInterval = Integer.parseInt(attrVal);
					} catch (NumberFormatException e) {
						// Ignore
					}
				}
				if (attrs.size() > 0) {
					attrVal = (String) attrs.remove(ScriptKeyword.URL_ATTR);
					if (attrVal != null) {
						updUrl = attrVal;
					}
				}
			}
			// Attributes are read before the parent check, but settings change only after the
			// check passes.
			enterTag(el, true);

			logger.logInfo("CFG", "AutoUpdate Tag : ; interval = " + updInterval
					+ "; URL = " + updUrl);
			ConfigSettings settings = cho.getSettings();

			// The interval is always written, so an AutoUpdate without interval sets it to 0.
			settings.autoUpdateIntervalSeconds = updInterval;
			if (updUrl != null) {
				// The URL is passed to the host through setBaseUrl rather than written to a
				// settings field.
				cho.setBaseUrl(updUrl);
			}
		}
		if (el.isSelfClosing() == false) {
			// Skips tokens until one named AutoUpdate or endDocument appears.
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
			} while (el.getName().getIndex()
					!= ScriptKeyword.AUTO_UPDATE.getIndex()
					&& el.getType() != XmlEventType.endDocument);
		}
		if (el.getName().getIndex() == ScriptKeyword.AUTO_UPDATE.getIndex()
				&& el.getType() == XmlEventType.endTag) {
			popEndTag(el);
			logger.logInfo("CFG", "Processed AutoUpdate End tag");
		}
	}

	/**
	 * Process <i>SerialNumber</i> tag.
	 *
	 * @param tagElem Root serialnumber tag
	 * @throws ConfigException if an invalid tag sequence was encountered
	 */
	private void processSerialNumber(XmlToken tagElem)
			throws ConfigException {
		XmlToken el = tagElem;
		ConfigUpdater cho = configHost;

		logger.logInfo("CFG", "Processing SerialNumber tag");
		if (el.getType() == XmlEventType.startTag) {
			Hashtable attrs = el.getAttributes();
			String valId = null;

			if (attrs.size() > 0) {
				// SerialNumber requires an id attribute, which is passed to setSerialNumber as soon as
				// it is read.
				valId = (String) attrs.remove(ScriptKeyword.ID_ATTR);
				if (valId != null) {
					cho.setSerialNumber(valId);
					logger.logInfo("CFG", "Adding serial number : " + valId);
				}
			}
			// A SerialNumber with no attributes also ends up here, because valId stays null.
			if (valId == null) {
				throw new ConfigException("Missing or invalid id for SerialNumber");
			} else {
				enterTag(el, true);
			}
		}
		if (el.isSelfClosing() == false) {
			// Skips tokens until one named SerialNumber or endDocument appears.
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
			} while (el.getName().getIndex()
					!= ScriptKeyword.SERIAL_NUMBER.getIndex()
					&& el.getType() != XmlEventType.endDocument);
		}
		if (el.getName().getIndex() == ScriptKeyword.SERIAL_NUMBER.getIndex()
				&& el.getType() == XmlEventType.endTag) {
			popEndTag(el);
		}
	}

	/**
	 * Process <i>InvalidRequest</i> tag.
	 *
	 * @param tagElem Root invalidrequest tag
	 * @throws ConfigException if an invalid tag sequence was encountered
	 */
	private void processInvalidRequest(XmlToken tagElem)
			throws ConfigException {
		// Passes an InvalidRequest error code and message to the host.
		XmlToken el = tagElem;
		ConfigUpdater cho = configHost;

		logger.logInfo("CFG", "Processing InvalidRequest tag");
		if (el.getType() == XmlEventType.startTag) {
			Hashtable attrs = el.getAttributes();
			String errMsg = null;
			int errCode = -1;

			// The error attribute must be a decimal int; anything else throws
			// InvalidRequestAttributeException. message is optional.
			if (attrs.size() > 0) {
				errMsg = (String) attrs.remove(ScriptKeyword.ERROR_ATTR);
				if (errMsg != null) {
					try {
						errCode = Integer.parseInt(errMsg);
					} catch (NumberFormatException e) {
						throw new InvalidRequestAttributeException();
					}

				}
				if (attrs.size() > 0) {
					errMsg = (String) attrs.remove(ScriptKeyword.MESSAGE_ATTR);
				}
			}
			logger.logInfo("CFG", "InvalidRequest Tag : err = " + errCode
					+ "message = " + errMsg);
			// A missing or negative error code is rejected.
			if (errCode < 0) {
				throw new ConfigException(
						"Missing error attribute for InvalidRequest");
			}
			enterTag(el, true);
			// setError runs only after the parent check in enterTag has passed.
			cho.setError(errCode, errMsg);
		}
		if (el.isSelfClosing() == false) {
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
			} while (el.getName().getIndex()
					!= ScriptKeyword.INVALID_REQUEST.getIndex() && el.getType()
					!= XmlEventType.endDocument);
		}
		if (el.getName().getIndex()
				== ScriptKeyword.INVALID_REQUEST.getIndex() && el.getType()
				== XmlEventType.endTag) {
			popEndTag(el);
			logger.logInfo("CFG", "Processed InvalidRequest End tag");
		}
	}

	/**
	 * Process <i>NoUpdate</i> tag.
	 *
	 * @param tagElem Root noupdate tag
	 * @throws ConfigException if an invalid tag sequence was encountered
	 */
	private void processNoUpdate(XmlToken tagElem)
			throws ConfigException {
		XmlToken el = tagElem;
		ConfigUpdater cho = configHost;

		logger.logInfo("CFG", "Processing NoUpdate tag");
		if (el.getType() == XmlEventType.startTag) {
			enterTag(el, true);
			// markUpToDate runs only after the parent check in enterTag succeeds.
			cho.markUpToDate();
		}
		// Any content of NoUpdate is skipped up to the next token named NoUpdate or endDocument.
		if (el.isSelfClosing() == false) {
			do {
				try {
					el = tokenizer.next();
				} catch (TokenizerException te) {
					throw new ConfigUpdateException();
				}
			} while (el.getName().getIndex()
					!= ScriptKeyword.NO_UPDATE.getIndex()
					&& el.getType() != XmlEventType.endDocument);
		}
		if (el.getName().getIndex() == ScriptKeyword.NO_UPDATE.getIndex()
				&& el.getType() == XmlEventType.endTag) {
			popEndTag(el);
			logger.logInfo("CFG", "Processed NoUpdate End tag");
		}
	}

	/**
	 * Remove current tag element from current parse context(stack).
	 * <p>
	 * This method ensures that element at the top of the stack and the
	 * supplied tag element are same.
	 *
	 * @param el Tag element
	 * @throws ConfigException If an invalid tag sequence is detected.
	 */
	private void popEndTag(XmlToken el) throws ConfigException {
		// With stack [SwConfig, Scripts], a Scripts end tag pops Scripts and leaves [SwConfig],
		// which passes. With only [Scripts] on the stack, the stack is empty after the pop and the
		// method throws. Root end tags are therefore popped by their own callers.
		String endTag = null;

		// A self-closing token pops nothing, because enterTag pushed nothing for it; only the
		// non-empty-stack check applies.
		if (el.isSelfClosing() == false) {
			endTag = (String) tagStack.pop();
		}
		String tagName = el.getName().toString();

		if ((tagStack.isEmpty()) || (endTag != null && endTag != tagName)) {
			String msg = "Invalid " + tagName + " tag";
			throw new ConfigException(msg);
		}
	}

	/**
	 * Skip a given element.
	 * <p>
	 * This routine would have to be called whenever received tag is not
	 * supposed to be processed.
	 *
	 * @param el Element to be skipped
	 * @throws ConfigException If an invalid tag sequence is detected.
	 */
	private void skipElement(XmlToken el) throws ConfigException {
		// Any failure while reading the skipped element becomes a ConfigException naming it; the
		// underlying exception is only logged. An end tag here (a section left open) makes
		// readElementContent throw IllegalArgumentException.
		boolean fatal = false;

		// readElementContent reads through the matching end tag, so the section loop continues
		// with the next sibling.
		try {
			tokenizer.readElementContent(el);
		} catch (UnbalancedTagException e) {
			logger.logException(e, "CFG", "Ignorning element, Exception :" + e.getMessage());
			fatal = true;
		} catch (ParserException e) {
			logger.logException(e, "CFG", "Ignoring element, Exception :" + e.getMessage());
			fatal = true;
		} catch (IOException | IllegalArgumentException e) {
			logger.logException(e, "CFG", "Ignoring element, Exception :" + e.getMessage());
			fatal = true;
		}
		if (fatal) {
			throw new ConfigException("Invalid Child tag: "
					+ el.getName().toString());
		}
	}

	/**
	 * Parse the supplied configuration data and update configuration store
	 * managed by the host.
	 *
	 * @param is Input stream from which the source data is read
	 * @throws ConfigException If a invalid XML tag was found in the data or
	 * encountered invalid data in the elements
	 * @throws ConfigUpdateException On any parsing errors
	 */
	@SneakyThrows
	public final void parse(InputStream is) {
		XmlToken root = null;

		// Each run gets a fresh stack, so tags left open by an earlier failed run do not carry
		// over.
		tagStack = new Stack();
		swConfigSeen = false;

		logger.logInfo("CFG", "Starting processing of config data...");
		// Initialize the tokenizer
		try {
			// InputStreamReader decodes with the platform default charset. An
			// IllegalArgumentException while building the reader becomes ConfigUpdateException.
			tokenizer = new Tokens(new XmlDocumentReader(
					new InputStreamReader(is)));
		} catch (IllegalArgumentException iae) {
			throw new ConfigUpdateException();
		}
		try {
			// The first token must be the root element.
			root = tokenizer.next();
		} catch (TokenizerException te) {
			throw new ConfigUpdateException();
		}
		// A root the keyword table does not recognise is rejected at once.
		if (root.getName() == ScriptKeyword.UNKNOWN) {
			String msg = root.getName().toString() + "Invalid config data";
			throw new ConfigException(msg);
		}
		if (root.getName() == ScriptKeyword.SW_CONFIG) {
			processSwConfig(root);
			// swConfigSeen is false if the document ended before the SwConfig end tag and no
			// rejection path ran.
			if (swConfigSeen == false) {
				ConfigException ce
						= new ConfigException("SwConfig tag not found");
				logger.logException(ce, "CFG", "SwConfig Exception :" + ce.getMessage());

				throw ce;
			}
		} else if (root.getName() == ScriptKeyword.CAPABILITIES) {
			// A Capabilities root is handled by processCapabilities without the SwConfig flag
			// check.
			processCapabilities(root);
		} else {
			String msg = root.getName().toString() + "can only be a child of SwConfig tag";
			throw new ConfigException(msg);
		}
		// Every element that was opened must have been closed by the end of the document.
		if (tagStack.empty() == false) {
			String msg = "Invalid" + (String) tagStack.peek() + "tag";
			throw new ConfigException(msg);
		}
		logger.logInfo("CFG", "Processing of config data complete.");
	}

	/**
	 * The document reader as the parser reads it. The reader hands back an error token for markup
	 * it cannot read, and the same one on every later read when the document is cut off inside a
	 * tag, so an error token ends the parse instead of being passed over like an UNKNOWN name.
	 */
	private static final class Tokens {
		/**
		 * The wrapped reader; every read in the parser goes through next or readElementContent
		 * below.
		 */
		private final XmlDocumentReader reader;

		Tokens(XmlDocumentReader reader) {
			this.reader = reader;
		}

		XmlToken next() throws NullParserException, ConfigUpdateException {
			XmlToken el = reader.next();
			// An error token becomes ConfigUpdateException, so the parse stops instead of looping
			// on a cut-off tag.
			if (el.getError() != null) {
				throw new ConfigUpdateException();
			}
			return el;
		}

		StringBuffer readElementContent(XmlToken el) throws UnbalancedTagException, ParserException, IOException {
			// Passed straight through; errors inside the element arrive as the reader's own
			// exceptions.
			return reader.readElementContent(el);
		}
	}
}
