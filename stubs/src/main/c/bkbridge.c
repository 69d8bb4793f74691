/* Stand-in for the host's bridge DLL: implements BkJava's natives and WinAPI.GetSubMenu by calling bkhost.BkHost. */
#include <jni.h>

/* Finds bkhost.BkHost and its static method; on failure returns NULL with a Java exception pending. */
static jmethodID host(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, "bkhost/BkHost");
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

/* Calls BkHost.name(args...) via CallStatic<Type>Method and returns its result; a thrown exception stays pending for the Java caller. */
#define CALL(Type, name, sig, ...) \
    jclass c_; jmethodID m_ = host(env, &c_, name, sig); \
    return m_ ? (*env)->CallStatic##Type##Method(env, c_, m_, ##__VA_ARGS__) : 0
#define CALL_VOID(name, sig, ...) \
    jclass c_; jmethodID m_ = host(env, &c_, name, sig); \
    if (m_) (*env)->CallStaticVoidMethod(env, c_, m_, ##__VA_ARGS__)

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetVersion(JNIEnv *env, jclass k)
{ CALL(Object, "bk_GetVersion", "()Ljava/lang/String;"); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetWindowHandles(JNIEnv *env, jclass k, jobject handles)
{ CALL(Int, "bk_GetWindowHandles", "(Lorg/fenbelia/bkj/WindowHandles;)I", handles); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1RegisterCommand(JNIEnv *env, jclass k, jstring label, jint menuType)
{ CALL(Int, "bk_RegisterCommand", "(Ljava/lang/String;I)I", label, menuType); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1RegisterUICallback(JNIEnv *env, jclass k, jint commandID)
{ CALL(Int, "bk_RegisterUICallback", "(I)I", commandID); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetDataFolder(JNIEnv *env, jclass k)
{ CALL(Object, "bk_GetDataFolder", "()Ljava/lang/String;"); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetTempFolder(JNIEnv *env, jclass k)
{ CALL(Object, "bk_GetTempFolder", "()Ljava/lang/String;"); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetTempFileName(JNIEnv *env, jclass k, jstring prefix)
{ CALL(Object, "bk_GetTempFileName", "(Ljava/lang/String;)Ljava/lang/String;", prefix); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetMessageText__ILjava_lang_String_2(JNIEnv *env, jclass k, jint textIndex, jstring path)
{ CALL_VOID("bk_SetMessageText", "(ILjava/lang/String;)V", textIndex, path); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetMessageText__Ljava_lang_String_2(JNIEnv *env, jclass k, jstring text)
{ CALL_VOID("bk_SetMessageText", "(Ljava/lang/String;)V", text); }

JNIEXPORT jboolean JNICALL Java_org_fenbelia_bkj_BkJava_bk_1Connect(JNIEnv *env, jclass k, jboolean connectCurrentMailbox)
{ CALL(Boolean, "bk_Connect", "(Z)Z", connectCurrentMailbox); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetCurrentMailBox(JNIEnv *env, jclass k)
{ CALL(Object, "bk_GetCurrentMailBox", "()Ljava/lang/String;"); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetCurrentMailBox(JNIEnv *env, jclass k, jstring mailBox)
{ CALL_VOID("bk_SetCurrentMailBox", "(Ljava/lang/String;)V", mailBox); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetCurrentFolder(JNIEnv *env, jclass k)
{ CALL(Object, "bk_GetCurrentFolder", "()Ljava/lang/String;"); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetCurrentFolder(JNIEnv *env, jclass k, jstring folderId)
{ CALL_VOID("bk_SetCurrentFolder", "(Ljava/lang/String;)V", folderId); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetFolderDisplayName(JNIEnv *env, jclass k, jstring folderId)
{ CALL(Object, "bk_GetFolderDisplayName", "(Ljava/lang/String;)Ljava/lang/String;", folderId); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetCurrentMail(JNIEnv *env, jclass k)
{ CALL(Object, "bk_GetCurrentMail", "()Ljava/lang/String;"); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetCurrentMail(JNIEnv *env, jclass k, jstring mailId)
{ CALL_VOID("bk_SetCurrentMail", "(Ljava/lang/String;)V", mailId); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetNextMail(JNIEnv *env, jclass k, jint flag, jobject result, jint ofs, jboolean back)
{ CALL(Int, "bk_GetNextMail", "(ILorg/fenbelia/bkj/StringResult;IZ)I", flag, result, ofs, back); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetSel(JNIEnv *env, jclass k, jstring mailId, jboolean sel)
{ CALL_VOID("bk_SetSel", "(Ljava/lang/String;Z)V", mailId, sel); }

JNIEXPORT jboolean JNICALL Java_org_fenbelia_bkj_BkJava_bk_1AppendMessage(JNIEnv *env, jclass k, jstring folderId, jstring mailId)
{ CALL(Boolean, "bk_AppendMessage", "(Ljava/lang/String;Ljava/lang/String;)Z", folderId, mailId); }

JNIEXPORT jboolean JNICALL Java_org_fenbelia_bkj_BkJava_bk_1NextUnread(JNIEnv *env, jclass k, jboolean newFolderIfOutOfUnreadMail, jboolean onlyUnreadFolder)
{ CALL(Boolean, "bk_NextUnread", "(ZZ)Z", newFolderIfOutOfUnreadMail, onlyUnreadFolder); }

JNIEXPORT jboolean JNICALL Java_org_fenbelia_bkj_BkJava_bk_1MoveSelectedMessages(JNIEnv *env, jclass k, jstring folderId, jboolean selectMoveMessage)
{ CALL(Boolean, "bk_MoveSelectedMessages", "(Ljava/lang/String;Z)Z", folderId, selectMoveMessage); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetStatus(JNIEnv *env, jclass k, jstring mailId)
{ CALL(Int, "bk_GetStatus", "(Ljava/lang/String;)I", mailId); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetStatus(JNIEnv *env, jclass k, jstring mailId, jint status, jint onoff)
{ CALL(Int, "bk_SetStatus", "(Ljava/lang/String;II)I", mailId, status, onoff); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1ProcessMail(JNIEnv *env, jclass k, jstring mailId, jint action, jstring param)
{ CALL_VOID("bk_ProcessMail", "(Ljava/lang/String;ILjava/lang/String;)V", mailId, action, param); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetCharSet(JNIEnv *env, jclass k, jstring mailId, jobject result, jint partIndex)
{ CALL(Int, "bk_GetCharSet", "(Ljava/lang/String;Lorg/fenbelia/bkj/StringResult;I)I", mailId, result, partIndex); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetSource(JNIEnv *env, jclass k, jstring mailId)
{ CALL(Object, "bk_GetSource", "(Ljava/lang/String;)Ljava/lang/String;", mailId); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetSource(JNIEnv *env, jclass k, jstring mailId, jstring source)
{ CALL_VOID("bk_SetSource", "(Ljava/lang/String;Ljava/lang/String;)V", mailId, source); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetHeader(JNIEnv *env, jclass k, jstring mailId)
{ CALL(Object, "bk_GetHeader", "(Ljava/lang/String;)Ljava/lang/String;", mailId); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetSpecifiedHeader(JNIEnv *env, jclass k, jstring headerName, jobject result, jint index)
{ CALL(Int, "bk_GetSpecifiedHeader", "(Ljava/lang/String;Lorg/fenbelia/bkj/StringResult;I)I", headerName, result, index); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetSpecifiedHeader(JNIEnv *env, jclass k, jstring headerName, jstring value)
{ CALL_VOID("bk_SetSpecifiedHeader", "(Ljava/lang/String;Ljava/lang/String;)V", headerName, value); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1GetText(JNIEnv *env, jclass k, jobject result, jint partIndex)
{ CALL(Object, "bk_GetText", "(Lorg/fenbelia/bkj/StringResult;I)Ljava/lang/String;", result, partIndex); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SetText(JNIEnv *env, jclass k, jint partIndex, jstring text)
{ CALL_VOID("bk_SetText", "(ILjava/lang/String;)V", partIndex, text); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1ComposeMail(JNIEnv *env, jclass k, jstring uri)
{ CALL(Int, "bk_ComposeMail", "(Ljava/lang/String;)I", uri); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1CompGetCharSet(JNIEnv *env, jclass k, jint handle, jobject result, jint index)
{ CALL(Int, "bk_CompGetCharSet", "(ILorg/fenbelia/bkj/StringResult;I)I", handle, result, index); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1CompGetSource(JNIEnv *env, jclass k, jint handle)
{ CALL(Object, "bk_CompGetSource", "(I)Ljava/lang/String;", handle); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1CompSetSource(JNIEnv *env, jclass k, jint handle, jstring source)
{ CALL_VOID("bk_CompSetSource", "(ILjava/lang/String;)V", handle, source); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1CompGetHeader(JNIEnv *env, jclass k, jint handle)
{ CALL(Object, "bk_CompGetHeader", "(I)Ljava/lang/String;", handle); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_BkJava_bk_1CompGetSpecifiedHeader(JNIEnv *env, jclass k, jint handle, jstring headerName, jobject result, jint index)
{ CALL(Int, "bk_CompGetSpecifiedHeader", "(ILjava/lang/String;Lorg/fenbelia/bkj/StringResult;I)I", handle, headerName, result, index); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1CompSetSpecifiedHeader(JNIEnv *env, jclass k, jint handle, jstring headerName, jstring value)
{ CALL_VOID("bk_CompSetSpecifiedHeader", "(ILjava/lang/String;Ljava/lang/String;)V", handle, headerName, value); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1CompGetText(JNIEnv *env, jclass k, jint handle, jobject result, jint partIndex)
{ CALL(Object, "bk_CompGetText", "(ILorg/fenbelia/bkj/StringResult;I)Ljava/lang/String;", handle, result, partIndex); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1CompSetText(JNIEnv *env, jclass k, jint handle, jint partIndex, jstring text)
{ CALL_VOID("bk_CompSetText", "(IILjava/lang/String;)V", handle, partIndex, text); }

JNIEXPORT void JNICALL Java_org_fenbelia_bkj_BkJava_bk_1CompAttachFile(JNIEnv *env, jclass k, jint handle, jstring path, jstring webId)
{ CALL_VOID("bk_CompAttachFile", "(ILjava/lang/String;Ljava/lang/String;)V", handle, path, webId); }

JNIEXPORT jboolean JNICALL Java_org_fenbelia_bkj_BkJava_bk_1B64Convert(JNIEnv *env, jclass k, jstring dataPath, jstring secondPath, jboolean encode)
{ CALL(Boolean, "bk_B64Convert", "(Ljava/lang/String;Ljava/lang/String;Z)Z", dataPath, secondPath, encode); }

JNIEXPORT jboolean JNICALL Java_org_fenbelia_bkj_BkJava_bk_1QPConvert(JNIEnv *env, jclass k, jstring dataPath, jstring secondPath, jboolean encode)
{ CALL(Boolean, "bk_QPConvert", "(Ljava/lang/String;Ljava/lang/String;Z)Z", dataPath, secondPath, encode); }

JNIEXPORT jstring JNICALL Java_org_fenbelia_bkj_BkJava_bk_1SerializeRcpts(JNIEnv *env, jclass k, jstring address)
{ CALL(Object, "bk_SerializeRcpts", "(Ljava/lang/String;)Ljava/lang/String;", address); }

JNIEXPORT jint JNICALL Java_org_fenbelia_bkj_WinAPI_GetSubMenu(JNIEnv *env, jclass k, jint hMenu, jint nPos)
{ CALL(Int, "GetSubMenu", "(II)I", hMenu, nPos); }
