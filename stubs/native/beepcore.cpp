// Stand-in for the closed native beep core (libbeepcore-jni.so); this is NOT the real core.
// Built by the Maven build with g++ for this machine. It implements only the natives of
// com.baidu.bpit.beepjni.beepJNI that the plug-in reaches, following the contract in README.md:
// plain structs behind jlong pointers, upcalls through beepJNI's static SwigDirector_* methods,
// a small SHA-256, keys and URL kept encrypted under the gesture (SHA-256 keystream XOR + tag),
// and JSON request bodies handed to the Java HttpRequest callback.
#include <jni.h>

#include <cstdint>
#include <map>
#include <mutex>
#include <random>
#include <string>
#include <utility>
#include <vector>

namespace {

// ---- beepConstants used here ----
enum {
    BEEP_OK = 0, BEEP_UNDEFINED_ERROR = 4000, BEEP_PARSE_ERROR = 4001, BEEP_RETURN_VALUE_ERROR = 4004,
    BEEP_WIPE_DATA = 4010, BEEP_SAVE_USERINFO_FAILED = 4011, BEEP_DECRYPT_FAILED = 4012,
    BEEP_NETERROR = 4014, BEEP_SERVERERROR = 4015, BEEP_NOAPP = 4016, BEEP_QRCODE_INVALIDATE_ERROR = 4017,
    GET_REG_TRIGGER = 2001, GET_REGISTER = 2002, GET_VERIFY_TRIGGER = 2003, GET_VERIFY = 2004,
    GET_UNREG = 2006, GET_EXCEPTION_REPORT = 2007, GET_PULL_REQUEST = 2009,
    TYPE_REG = 1000, TYPE_VERIFY = 1003, TYPE_DEC = 1005, TYPE_MODIFY_AUTH = 1007, TYPE_MODIFY = 1008,
};

// ---- plain data ----
struct BeepConfig {
    bool logDisable = false;
    std::string clientId, base;
    std::string regTriggerURL, registerURL, authTriggerURL, authenticateURL, unRegTriggerURL,
        exptionReportURL, pullBeepRequsetURL, authToRegURL, pushSDKURL, pullConfigURL, logURL;
    bool isValid() const { return !clientId.empty() && !base.empty(); }
};

struct BIBPPrivateRecord {
    std::string salt, AAID, keyId, facetID, appid, encPrivateKeyString;
    int regCount = 0, signCount = 0;
};
using RecordVector = std::vector<BIBPPrivateRecord>;

struct BIBPUserInfo {
    std::string userId, deviceID, facetID, tlsData, gesture, encryptedUrl, encUrlSalt, originalUrl;
    RecordVector records;
};

using StringMap = std::map<std::string, std::string>;

// Native peer of a Java director (IBeepManagerCallback / IBeepEventCallback).
struct Director {
    jobject self = nullptr;
    bool weak = false;
};

// ---- JNI plumbing ----
struct {
    JavaVM* vm = nullptr;
    jclass cls = nullptr;  // beepJNI, as handed to swig_module_init
    jmethodID onResult = nullptr, save = nullptr, clear = nullptr, http = nullptr;
} g;

struct JavaThrown {};  // a Java exception is pending: unwind to the JNI entry point and return

JNIEnv* env() {
    JNIEnv* e = nullptr;
    if (g.vm && g.vm->GetEnv(reinterpret_cast<void**>(&e), JNI_VERSION_1_6) != JNI_OK) e = nullptr;
    return e;
}

void check(JNIEnv* e) {
    if (e->ExceptionCheck()) throw JavaThrown();
}

void putUtf8(std::string& out, uint32_t c) {
    if (c < 0x80) {
        out += char(c);
    } else if (c < 0x800) {
        out += char(0xC0 | (c >> 6));
        out += char(0x80 | (c & 0x3F));
    } else if (c < 0x10000) {
        out += char(0xE0 | (c >> 12));
        out += char(0x80 | ((c >> 6) & 0x3F));
        out += char(0x80 | (c & 0x3F));
    } else {
        out += char(0xF0 | (c >> 18));
        out += char(0x80 | ((c >> 12) & 0x3F));
        out += char(0x80 | ((c >> 6) & 0x3F));
        out += char(0x80 | (c & 0x3F));
    }
}

// Java string -> standard UTF-8 (null -> "").
std::string str(JNIEnv* e, jstring s) {
    if (!s) return "";
    std::vector<jchar> u(e->GetStringLength(s));
    e->GetStringRegion(s, 0, jsize(u.size()), u.data());
    std::string out;
    for (size_t i = 0; i < u.size(); ++i) {
        uint32_t c = u[i];
        if (c >= 0xD800 && c < 0xDC00 && i + 1 < u.size() && u[i + 1] >= 0xDC00 && u[i + 1] < 0xE000)
            c = 0x10000 + ((c - 0xD800) << 10) + (u[++i] - 0xDC00);
        putUtf8(out, c);
    }
    return out;
}

// UTF-8 -> Java string (bad bytes become U+FFFD).
jstring jstr(JNIEnv* e, const std::string& s) {
    std::vector<jchar> u;
    for (size_t i = 0; i < s.size();) {
        unsigned char b = s[i];
        int n = b < 0x80 ? 0 : (b >> 5) == 6 ? 1 : (b >> 4) == 14 ? 2 : (b >> 3) == 30 ? 3 : -1;
        uint32_t c = n == 0 ? b : n == 1 ? (b & 0x1F) : n == 2 ? (b & 0x0F) : (b & 0x07);
        bool ok = n >= 0 && i + n < s.size();
        for (int k = 1; ok && k <= n; ++k) {
            unsigned char t = s[i + k];
            ok = (t & 0xC0) == 0x80;
            c = (c << 6) | (t & 0x3F);
        }
        if (!ok) c = 0xFFFD, n = 0;
        i += n + 1;
        if (c >= 0x10000) {
            u.push_back(jchar(0xD800 + ((c - 0x10000) >> 10)));
            u.push_back(jchar(0xDC00 + ((c - 0x10000) & 0x3FF)));
        } else {
            u.push_back(jchar(c));
        }
    }
    return e->NewString(u.data(), jsize(u.size()));
}

// ---- SHA-256, hex, randomness ----
std::string sha256(const std::string& msg) {
    static const uint32_t K[64] = {
        0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
        0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
        0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
        0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
        0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
        0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
        0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
        0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2};
    uint32_t h[8] = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
    auto rotr = [](uint32_t x, int n) { return (x >> n) | (x << (32 - n)); };
    std::string m = msg;
    uint64_t bits = uint64_t(msg.size()) * 8;
    m += char(0x80);
    while (m.size() % 64 != 56) m += char(0);
    for (int i = 7; i >= 0; --i) m += char(bits >> (i * 8));
    for (size_t off = 0; off < m.size(); off += 64) {
        uint32_t w[64];
        for (int i = 0; i < 16; ++i) {
            const unsigned char* p = reinterpret_cast<const unsigned char*>(m.data()) + off + 4 * i;
            w[i] = uint32_t(p[0]) << 24 | uint32_t(p[1]) << 16 | uint32_t(p[2]) << 8 | p[3];
        }
        for (int i = 16; i < 64; ++i) {
            uint32_t s0 = rotr(w[i - 15], 7) ^ rotr(w[i - 15], 18) ^ (w[i - 15] >> 3);
            uint32_t s1 = rotr(w[i - 2], 17) ^ rotr(w[i - 2], 19) ^ (w[i - 2] >> 10);
            w[i] = w[i - 16] + s0 + w[i - 7] + s1;
        }
        uint32_t a = h[0], b = h[1], c = h[2], d = h[3], e = h[4], f = h[5], gg = h[6], hh = h[7];
        for (int i = 0; i < 64; ++i) {
            uint32_t t1 = hh + (rotr(e, 6) ^ rotr(e, 11) ^ rotr(e, 25)) + ((e & f) ^ (~e & gg)) + K[i] + w[i];
            uint32_t t2 = (rotr(a, 2) ^ rotr(a, 13) ^ rotr(a, 22)) + ((a & b) ^ (a & c) ^ (b & c));
            hh = gg; gg = f; f = e; e = d + t1; d = c; c = b; b = a; a = t1 + t2;
        }
        h[0] += a; h[1] += b; h[2] += c; h[3] += d; h[4] += e; h[5] += f; h[6] += gg; h[7] += hh;
    }
    std::string out;
    for (uint32_t v : h)
        for (int i = 3; i >= 0; --i) out += char(v >> (i * 8));
    return out;
}

std::string hex(const std::string& bytes) {
    static const char* digits = "0123456789abcdef";
    std::string out;
    for (unsigned char b : bytes) {
        out += digits[b >> 4];
        out += digits[b & 15];
    }
    return out;
}

bool unhex(const std::string& text, std::string& out) {
    auto val = [](char c) { return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10
                                   : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1; };
    if (text.size() % 2) return false;
    out.clear();
    for (size_t i = 0; i < text.size(); i += 2) {
        int hi = val(text[i]), lo = val(text[i + 1]);
        if (hi < 0 || lo < 0) return false;
        out += char(hi << 4 | lo);
    }
    return true;
}

std::string sha256hex(const std::string& s) { return hex(sha256(s)); }

std::string randomBytes(size_t n) {
    static std::random_device rd;
    std::string out;
    while (out.size() < n) {
        uint32_t v = rd();
        for (int i = 0; i < 4 && out.size() < n; ++i) out += char(v >> (8 * i));
    }
    return out;
}

std::string randomHex(size_t n) { return hex(randomBytes(n)); }

// (plain || first 8 bytes of SHA-256(plain)) XOR keystream, block i = SHA-256(gesture:salt:i); as hex.
std::string crypt(std::string data, const std::string& gesture, const std::string& salt) {
    for (size_t i = 0; i < data.size(); i += 32) {
        std::string block = sha256(gesture + ":" + salt + ":" + std::to_string(i / 32));
        for (size_t k = 0; k < 32 && i + k < data.size(); ++k) data[i + k] ^= block[k];
    }
    return data;
}

std::string seal(const std::string& plain, const std::string& gesture, const std::string& salt) {
    return hex(crypt(plain + sha256(plain).substr(0, 8), gesture, salt));
}

bool open(const std::string& sealed, const std::string& gesture, const std::string& salt, std::string& plain) {
    std::string data;
    if (!unhex(sealed, data) || data.size() < 8) return false;
    data = crypt(data, gesture, salt);
    plain = data.substr(0, data.size() - 8);
    return data.substr(data.size() - 8) == sha256(plain).substr(0, 8);
}

// ---- JSON text ----
std::string q(const std::string& s) {  // quoted, escaped JSON string
    std::string out = "\"";
    for (unsigned char c : s) {
        if (c == '"' || c == '\\') {
            out += '\\';
            out += char(c);
        } else if (c == '\n') {
            out += "\\n";
        } else if (c == '\r') {
            out += "\\r";
        } else if (c == '\t') {
            out += "\\t";
        } else if (c < 0x20) {
            static const char* digits = "0123456789abcdef";
            out += "\\u00";
            out += digits[c >> 4];
            out += digits[c & 15];
        } else {
            out += char(c);
        }
    }
    return out + "\"";
}

using Fields = std::vector<std::pair<std::string, std::string>>;  // key -> JSON value text

std::string obj(const Fields& fields) {
    std::string out = "{";
    for (const auto& f : fields) out += (out.size() > 1 ? "," : "") + q(f.first) + ":" + f.second;
    return out + "}";
}

std::string arr(const std::vector<std::string>& values) {
    std::string out = "[";
    for (const auto& v : values) out += (out.size() > 1 ? "," : "") + v;
    return out + "]";
}

// Reads the JSON string literal at t[i] == '"'; i ends just after it.
bool readString(const std::string& t, size_t& i, std::string& out) {
    out.clear();
    for (++i; i < t.size(); ++i) {
        char c = t[i];
        if (c == '"') {
            ++i;
            return true;
        }
        if (c != '\\') {
            out += c;
            continue;
        }
        if (++i >= t.size()) return false;
        switch (t[i]) {
            case 'b': out += '\b'; break;
            case 'f': out += '\f'; break;
            case 'n': out += '\n'; break;
            case 'r': out += '\r'; break;
            case 't': out += '\t'; break;
            case 'u': {
                auto hex4 = [&](size_t at, uint32_t& v) {
                    std::string b;
                    if (at + 4 > t.size() || !unhex(t.substr(at, 4), b)) return false;
                    v = uint32_t((unsigned char)b[0]) << 8 | (unsigned char)b[1];
                    return true;
                };
                uint32_t c1 = 0, c2 = 0;
                if (!hex4(i + 1, c1)) return false;
                i += 4;
                if (c1 >= 0xD800 && c1 < 0xDC00 && t.compare(i + 1, 2, "\\u") == 0 && hex4(i + 3, c2) &&
                    c2 >= 0xDC00 && c2 < 0xE000) {
                    c1 = 0x10000 + ((c1 - 0xD800) << 10) + (c2 - 0xDC00);
                    i += 6;
                }
                putUtf8(out, c1);
                break;
            }
            default: out += t[i];  // \" \\ \/
        }
    }
    return false;
}

// The string value of the first "key": "..." pair in a JSON text; "" when absent.
std::string jsonString(const std::string& t, const std::string& key) {
    auto ws = [&](size_t i) {
        while (i < t.size() && (t[i] == ' ' || t[i] == '\t' || t[i] == '\n' || t[i] == '\r')) ++i;
        return i;
    };
    std::string s, v;
    for (size_t i = 0; i < t.size();) {
        if (t[i] != '"') {
            ++i;
            continue;
        }
        if (!readString(t, i, s)) break;
        size_t j = ws(i);
        if (s == key && j < t.size() && t[j] == ':') {
            j = ws(j + 1);
            return j < t.size() && t[j] == '"' && readString(t, j, v) ? v : "";
        }
    }
    return "";
}

// ---- upcalls through beepJNI.SwigDirector_* ----
void setRef(JNIEnv* e, Director* d, jobject obj, bool weak) {
    if (d->self) d->weak ? e->DeleteWeakGlobalRef(d->self) : e->DeleteGlobalRef(d->self);
    d->self = obj ? (weak ? e->NewWeakGlobalRef(obj) : e->NewGlobalRef(obj)) : nullptr;
    d->weak = weak;
}

jobject target(JNIEnv* e, Director* d) { return d && d->self && g.cls ? e->NewLocalRef(d->self) : nullptr; }

void result(Director* cb, int code, const std::string& msg) {
    JNIEnv* e = env();
    jobject self = e ? target(e, cb) : nullptr;
    if (!self) return;
    jstring m = jstr(e, msg);
    e->CallStaticVoidMethod(g.cls, g.onResult, self, jint(code), m);
    e->DeleteLocalRef(m);
    e->DeleteLocalRef(self);
    check(e);
}

bool saveUserInfo(Director* ev, BIBPUserInfo& user) {
    JNIEnv* e = env();
    jobject self = e ? target(e, ev) : nullptr;
    if (!self) return false;
    jboolean ok = e->CallStaticBooleanMethod(g.cls, g.save, self, jlong(reinterpret_cast<intptr_t>(&user)));
    e->DeleteLocalRef(self);
    check(e);
    return ok;
}

void clearUserInfo(Director* ev, const std::string& userId, const std::string& deviceId) {
    JNIEnv* e = env();
    jobject self = e ? target(e, ev) : nullptr;
    if (!self) return;
    jstring u = jstr(e, userId), d = jstr(e, deviceId);
    e->CallStaticBooleanMethod(g.cls, g.clear, self, u, d);
    e->DeleteLocalRef(u);
    e->DeleteLocalRef(d);
    e->DeleteLocalRef(self);
    check(e);
}

// The plug-in's answer for one server call ("" without an event callback).
std::string httpRequest(Director* ev, const std::string& url, int type, const std::string& json) {
    JNIEnv* e = env();
    jobject self = e ? target(e, ev) : nullptr;
    if (!self) return "";
    StringMap params{{"jsonDataString", json}};
    jstring u = jstr(e, url);
    auto answer = static_cast<jstring>(e->CallStaticObjectMethod(
        g.cls, g.http, self, u, jlong(reinterpret_cast<intptr_t>(&params)), jint(type), jint(1), jint(10)));
    e->DeleteLocalRef(u);
    e->DeleteLocalRef(self);
    check(e);
    std::string out = str(e, answer);
    if (answer) e->DeleteLocalRef(answer);
    return out;
}

int answerCode(const std::string& a) {
    if (a == "WIPE") return BEEP_WIPE_DATA;
    if (a == "NETERROR") return BEEP_NETERROR;
    if (a == "SERVERERROR") return BEEP_SERVERERROR;
    if (a == "NOAPP") return BEEP_NOAPP;
    if (a == "QRCODE_INVALIDATE_ERROR") return BEEP_QRCODE_INVALIDATE_ERROR;
    if (a == "RISKMANAGEMENT" || a.empty()) return BEEP_RETURN_VALUE_ERROR;
    return BEEP_OK;
}

// ---- the manager ----
enum Kind { NONE, REG, VERIFY, URL, MODIFY };

struct Session {  // the one pending gesture operation
    Kind kind = NONE;
    BIBPUserInfo user;
    std::string appId, challenge, authId;  // from /regTrigger or /authTrigger
    bool oldOk = false;                    // modify: the old gesture opened everything below
    std::vector<std::string> keys;
    std::string url;
    bool hasUrl = false;
};

struct Manager {
    std::recursive_mutex lock;
    BeepConfig config;
    Director* event = nullptr;
    Session session;
    std::string plainUrl;

    // One server call; code is the mapped answer code.
    std::string post(const std::string& url, int type, const std::string& json, int& code) {
        std::string answer = httpRequest(event, url, type, json);
        code = answerCode(answer);
        return answer;
    }
};

Manager* theManager = new Manager();  // process-wide, never freed

Fields who(const BIBPUserInfo& u) { return {{"userId", q(u.userId)}, {"deviceId", q(u.deviceID)}}; }

std::string keyOf(const BIBPPrivateRecord& r, const std::string& gesture, bool& ok) {
    std::string key;
    ok = open(r.encPrivateKeyString, gesture, r.salt, key);
    return key;
}

int regTrigger(Manager& m, const BIBPUserInfo& user, Director* cb) {
    m.session = Session();
    Fields body = who(user);
    body.push_back({"facetId", q(user.facetID)});
    int code;
    std::string data = m.post(m.config.regTriggerURL, GET_REG_TRIGGER, obj(body), code);
    std::string appId = jsonString(data, "appId"), challenge = jsonString(data, "challenge");
    if (code == BEEP_OK && (appId.empty() || challenge.empty())) code = BEEP_PARSE_ERROR;
    if (code != BEEP_OK) {
        result(cb, code, "");
        return code;
    }
    m.session.kind = REG;
    m.session.user = user;
    m.session.appId = appId;
    m.session.challenge = challenge;
    return BEEP_OK;
}

int authTrigger(Manager& m, const BIBPUserInfo& user, const std::string& authId, Director* cb) {
    m.session = Session();
    Fields body = who(user);
    body.push_back({"authId", q(authId)});
    int code;
    std::string challenge = m.post(m.config.authTriggerURL, GET_VERIFY_TRIGGER, obj(body), code);
    if (code != BEEP_OK) {
        result(cb, code, "");
        return code;
    }
    m.session.kind = VERIFY;
    m.session.user = user;
    m.session.authId = authId;
    m.session.challenge = challenge;
    return BEEP_OK;
}

// gestureOK(1000): new key record, URL sealed, /register, save.
int registerKey(Manager& m, Session s, const std::string& pattern, Director* cb) {
    BIBPUserInfo& u = s.user;
    std::string key = randomBytes(32);
    BIBPPrivateRecord r;
    r.AAID = "BEEP#0001";
    r.appid = s.appId;
    r.keyId = randomHex(8);
    r.salt = randomHex(16);
    r.facetID = u.facetID;
    r.regCount = 1;
    r.signCount = 0;
    r.encPrivateKeyString = seal(key, pattern, r.salt);
    u.records = {r};
    u.gesture = sha256hex(pattern);
    u.encUrlSalt = randomHex(16);
    u.encryptedUrl = seal(u.originalUrl, pattern, u.encUrlSalt);
    u.originalUrl = "";
    Fields rec = who(u);
    rec.insert(rec.end(), {{"facetId", q(u.facetID)}, {"AAID", q(r.AAID)}, {"appId", q(r.appid)},
                           {"keyId", q(r.keyId)}, {"key", q(hex(key))}, {"signCount", "0"},
                           {"challenge", q(s.challenge)}});
    int code;
    m.post(m.config.registerURL, GET_REGISTER, obj({{"records", arr({obj(rec)})}}), code);
    if (code == BEEP_OK && !saveUserInfo(m.event, u)) code = BEEP_SAVE_USERINFO_FAILED;
    result(cb, code, "");
    return code;
}

// gestureOK(1003): key opened, signCount + 1, signed /authenticate, save.
int authenticate(Manager& m, Session s, const std::string& pattern, Director* cb) {
    bool ok = false;
    BIBPPrivateRecord* r = s.user.records.empty() ? nullptr : &s.user.records[0];
    std::string key = r ? keyOf(*r, pattern, ok) : "";
    if (!ok) {
        m.session = s;  // the same request may be tried again
        result(cb, BEEP_DECRYPT_FAILED, "");
        return BEEP_DECRYPT_FAILED;
    }
    r->signCount += 1;
    std::string count = std::to_string(r->signCount);
    Fields body = who(s.user);
    body.insert(body.end(), {{"authId", q(s.authId)}, {"keyId", q(r->keyId)}, {"signCount", count},
                             {"challenge", q(s.challenge)},
                             {"signature", q(sha256hex(hex(key) + ":" + s.authId + ":" + s.challenge + ":" + count))}});
    int code;
    m.post(m.config.authenticateURL, GET_VERIFY, obj(body), code);
    if (code == BEEP_OK && !saveUserInfo(m.event, s.user)) code = BEEP_SAVE_USERINFO_FAILED;
    result(cb, code, "");
    return code;
}

// gestureOK(1005): URL opened and kept for decPlainURL().
int openUrl(Manager& m, Session s, const std::string& pattern, Director* cb) {
    std::string url;
    if (!open(s.user.encryptedUrl, pattern, s.user.encUrlSalt, url)) {
        m.session = s;
        result(cb, BEEP_DECRYPT_FAILED, "");
        return BEEP_DECRYPT_FAILED;
    }
    m.plainUrl = url;
    result(cb, BEEP_OK, "");
    return BEEP_OK;
}

// gestureOK(1007): every key (and the URL) opened with the old gesture; answers only on failure.
int checkOld(Manager& m, Session s, const std::string& pattern, Director* cb) {
    bool ok = true;
    s.keys.clear();
    for (const auto& r : s.user.records)
        if (ok) s.keys.push_back(keyOf(r, pattern, ok));
    s.hasUrl = !s.user.encryptedUrl.empty();
    if (ok && s.hasUrl) ok = open(s.user.encryptedUrl, pattern, s.user.encUrlSalt, s.url);
    s.oldOk = ok;
    m.session = s;
    if (!ok) result(cb, BEEP_DECRYPT_FAILED, "");
    return ok ? BEEP_OK : BEEP_DECRYPT_FAILED;
}

// gestureOK(1008): keys and URL sealed under the new gesture with new salts, saved.
int setNew(Manager& m, Session s, const std::string& pattern, Director* cb) {
    BIBPUserInfo& u = s.user;
    for (size_t i = 0; i < u.records.size(); ++i) {
        u.records[i].salt = randomHex(16);
        u.records[i].encPrivateKeyString = seal(s.keys[i], pattern, u.records[i].salt);
    }
    if (s.hasUrl) {
        u.encUrlSalt = randomHex(16);
        u.encryptedUrl = seal(s.url, pattern, u.encUrlSalt);
    }
    u.gesture = sha256hex(pattern);
    int code = saveUserInfo(m.event, u) ? BEEP_OK : BEEP_SAVE_USERINFO_FAILED;
    result(cb, code, "");
    return code;
}

void gestureOK(Manager& m, int status, const std::string& pattern, Director* cb) {
    Session s = std::move(m.session);  // taken out: callbacks may start the next operation
    m.session = Session();
    bool match = (status == TYPE_REG && s.kind == REG) || (status == TYPE_VERIFY && s.kind == VERIFY) ||
                 (status == TYPE_DEC && s.kind == URL) || (status == TYPE_MODIFY_AUTH && s.kind == MODIFY) ||
                 (status == TYPE_MODIFY && s.kind == MODIFY && s.oldOk);
    if (!match) {
        m.session = std::move(s);
        result(cb, BEEP_UNDEFINED_ERROR, "");
    } else if (status == TYPE_REG) {
        registerKey(m, std::move(s), pattern, cb);
    } else if (status == TYPE_VERIFY) {
        authenticate(m, std::move(s), pattern, cb);
    } else if (status == TYPE_DEC) {
        openUrl(m, std::move(s), pattern, cb);
    } else if (status == TYPE_MODIFY_AUTH) {
        checkOld(m, std::move(s), pattern, cb);
    } else {
        setNew(m, std::move(s), pattern, cb);
    }
}

int unregister(Manager& m, const BIBPUserInfo& u, Director* cb) {
    std::vector<std::string> keyIds;
    for (const auto& r : u.records) keyIds.push_back(q(r.keyId));
    Fields body = who(u);
    body.push_back({"keyIds", arr(keyIds)});
    int code;
    m.post(m.config.unRegTriggerURL, GET_UNREG, obj(body), code);
    if (code == BEEP_OK) clearUserInfo(m.event, u.userId, u.deviceID);
    result(cb, code, "");
    return code;
}

int report(Manager& m, const BIBPUserInfo& u, int errorId, const std::string& msg, Director* cb) {
    Fields body = who(u);
    body.insert(body.end(), {{"errorId", std::to_string(errorId)}, {"errorMsg", q(msg)}});
    int code;
    m.post(m.config.exptionReportURL, GET_EXCEPTION_REPORT, obj(body), code);
    if (code != BEEP_OK) result(cb, code, "");
    return code;
}

int pull(Manager& m, const BIBPUserInfo& u, Director* cb) {
    int code;
    std::string list = m.post(m.config.pullBeepRequsetURL, GET_PULL_REQUEST, obj(who(u)), code);
    result(cb, code, code == BEEP_OK ? list : "");
    return code;
}

// Runs one manager call under the lock; a pending Java exception ends it early.
template <class F>
jint run(jlong mp, F f) {
    Manager& m = *reinterpret_cast<Manager*>(mp);
    std::lock_guard<std::recursive_mutex> guard(m.lock);
    try {
        return f(m);
    } catch (const JavaThrown&) {
        return BEEP_UNDEFINED_ERROR;
    }
}

template <class T>
T* ptr(jlong p) { return reinterpret_cast<T*>(p); }

BIBPUserInfo userOf(jlong p) { return p ? *ptr<BIBPUserInfo>(p) : BIBPUserInfo(); }  // a copy

std::string serverBase(JNIEnv* e) {
    jclass sys = e->FindClass("java/lang/System");
    jmethodID get = sys ? e->GetStaticMethodID(sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;") : nullptr;
    jstring key = e->NewStringUTF("beep.server");
    auto v = get ? static_cast<jstring>(e->CallStaticObjectMethod(sys, get, key)) : nullptr;
    if (e->ExceptionCheck()) e->ExceptionClear(), v = nullptr;
    return str(e, v);
}

BeepConfig* newConfig(JNIEnv* e, bool logDisable, const std::string& clientId) {
    auto* c = new BeepConfig();
    c->logDisable = logDisable;
    c->clientId = clientId;
    c->base = serverBase(e);
    const std::string& b = c->base;
    c->regTriggerURL = b + "/regTrigger";
    c->registerURL = b + "/register";
    c->authTriggerURL = b + "/authTrigger";
    c->authenticateURL = b + "/authenticate";
    c->unRegTriggerURL = b + "/unReg";
    c->exptionReportURL = b + "/exceptionReport";
    c->pullBeepRequsetURL = b + "/pullRequest";
    c->authToRegURL = b + "/authToReg";
    c->pushSDKURL = b + "/pushZid";
    c->pullConfigURL = b + "/pullConfig";
    c->logURL = b + "/log";
    return c;
}

jlong jptr(const void* p) { return jlong(reinterpret_cast<intptr_t>(p)); }

}  // namespace

// ---- JNI entry points (class com.baidu.bpit.beepjni.beepJNI) ----
#define JNI(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_baidu_bpit_beepjni_beepJNI_##name
#define STR_GET(Type, Jname, field) \
    JNI(jstring, Jname##_1##field##_1get)(JNIEnv * e, jclass, jlong p, jobject) { return jstr(e, ptr<Type>(p)->field); }
#define STR_FIELD(Type, Jname, field) \
    STR_GET(Type, Jname, field) \
    JNI(void, Jname##_1##field##_1set)(JNIEnv * e, jclass, jlong p, jobject, jstring v) { ptr<Type>(p)->field = str(e, v); }
#define INT_FIELD(Type, Jname, field) \
    JNI(jint, Jname##_1##field##_1get)(JNIEnv*, jclass, jlong p, jobject) { return ptr<Type>(p)->field; } \
    JNI(void, Jname##_1##field##_1set)(JNIEnv*, jclass, jlong p, jobject, jint v) { ptr<Type>(p)->field = v; }

extern "C" JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM* vm, void*) {
    g.vm = vm;
    return JNI_VERSION_1_6;
}

JNI(void, swig_1module_1init)(JNIEnv* e, jclass cls) {
    if (g.cls) e->DeleteGlobalRef(g.cls);
    g.cls = static_cast<jclass>(e->NewGlobalRef(cls));
    if (!g.vm) e->GetJavaVM(&g.vm);
    g.onResult = e->GetStaticMethodID(cls, "SwigDirector_IBeepManagerCallback_onResult",
                                      "(Lcom/baidu/bpit/beepjni/IBeepManagerCallback;ILjava/lang/String;)V");
    g.save = e->GetStaticMethodID(cls, "SwigDirector_IBeepEventCallback_saveBeepUserInfo",
                                  "(Lcom/baidu/bpit/beepjni/IBeepEventCallback;J)Z");
    g.clear = e->GetStaticMethodID(cls, "SwigDirector_IBeepEventCallback_clearBeepUserInfo",
                                   "(Lcom/baidu/bpit/beepjni/IBeepEventCallback;Ljava/lang/String;Ljava/lang/String;)Z");
    g.http = e->GetStaticMethodID(cls, "SwigDirector_IBeepEventCallback_HttpRequest",
                                  "(Lcom/baidu/bpit/beepjni/IBeepEventCallback;Ljava/lang/String;JIII)Ljava/lang/String;");
}

// Directors: the peer holds a global ref from director_connect. While Java owns the peer
// (swigTakeOwnership) that ref is weak, so the Java object can be collected and its finalizer
// frees the peer; while native owns it (swigReleaseOwnership) the ref is strong.
JNI(jlong, new_1IBeepManagerCallback)(JNIEnv*, jclass) { return jptr(new Director()); }
JNI(void, delete_1IBeepManagerCallback)(JNIEnv* e, jclass, jlong p) {
    setRef(e, ptr<Director>(p), nullptr, false);
    delete ptr<Director>(p);
}
JNI(void, IBeepManagerCallback_1change_1ownership)(JNIEnv* e, jclass, jobject self, jlong p, jboolean take) {
    setRef(e, ptr<Director>(p), self, take);
}
JNI(void, IBeepManagerCallback_1director_1connect)(JNIEnv* e, jclass, jobject self, jlong p, jboolean, jboolean) {
    setRef(e, ptr<Director>(p), self, false);
}

JNI(jlong, new_1IBeepEventCallback)(JNIEnv*, jclass) { return jptr(new Director()); }
JNI(void, delete_1IBeepEventCallback)(JNIEnv* e, jclass, jlong p) {
    {
        std::lock_guard<std::recursive_mutex> guard(theManager->lock);
        if (theManager->event == ptr<Director>(p)) theManager->event = nullptr;
    }
    setRef(e, ptr<Director>(p), nullptr, false);
    delete ptr<Director>(p);
}
JNI(void, IBeepEventCallback_1change_1ownership)(JNIEnv* e, jclass, jobject self, jlong p, jboolean take) {
    setRef(e, ptr<Director>(p), self, take);
}
JNI(void, IBeepEventCallback_1director_1connect)(JNIEnv* e, jclass, jobject self, jlong p, jboolean, jboolean) {
    setRef(e, ptr<Director>(p), self, false);
}

// BeepConfig
JNI(jlong, new_1BeepConfig_1_1SWIG_10)(JNIEnv* e, jclass) { return jptr(newConfig(e, false, "")); }
JNI(jlong, new_1BeepConfig_1_1SWIG_11)(JNIEnv* e, jclass, jboolean logDisable, jstring clientId) {
    return jptr(newConfig(e, logDisable, str(e, clientId)));
}
JNI(void, delete_1BeepConfig)(JNIEnv*, jclass, jlong p) { delete ptr<BeepConfig>(p); }
STR_GET(BeepConfig, BeepConfig, clientId)
STR_GET(BeepConfig, BeepConfig, pullConfigURL)
STR_GET(BeepConfig, BeepConfig, logURL)
STR_GET(BeepConfig, BeepConfig, pushSDKURL)

// StringMap (the HttpRequest parameters)
JNI(jstring, StringMap_1get)(JNIEnv* e, jclass, jlong p, jobject, jstring key) {
    auto it = ptr<StringMap>(p)->find(str(e, key));
    return it == ptr<StringMap>(p)->end() ? nullptr : jstr(e, it->second);
}
JNI(jboolean, StringMap_1has_1key)(JNIEnv* e, jclass, jlong p, jobject, jstring key) {
    return ptr<StringMap>(p)->count(str(e, key)) ? JNI_TRUE : JNI_FALSE;
}
JNI(void, delete_1StringMap)(JNIEnv*, jclass, jlong p) { delete ptr<StringMap>(p); }

// BIBPPrivateRecord
JNI(jlong, new_1BIBPPrivateRecord)(JNIEnv*, jclass) { return jptr(new BIBPPrivateRecord()); }
JNI(void, delete_1BIBPPrivateRecord)(JNIEnv*, jclass, jlong p) { delete ptr<BIBPPrivateRecord>(p); }
STR_FIELD(BIBPPrivateRecord, BIBPPrivateRecord, salt)
STR_FIELD(BIBPPrivateRecord, BIBPPrivateRecord, AAID)
STR_FIELD(BIBPPrivateRecord, BIBPPrivateRecord, keyId)
STR_FIELD(BIBPPrivateRecord, BIBPPrivateRecord, facetID)
STR_FIELD(BIBPPrivateRecord, BIBPPrivateRecord, appid)
STR_FIELD(BIBPPrivateRecord, BIBPPrivateRecord, encPrivateKeyString)
INT_FIELD(BIBPPrivateRecord, BIBPPrivateRecord, regCount)
INT_FIELD(BIBPPrivateRecord, BIBPPrivateRecord, signCount)

// BIBPPrivateRecordVector (elements are copies)
JNI(jlong, new_1BIBPPrivateRecordVector_1_1SWIG_11)(JNIEnv*, jclass, jlong size) {
    return jptr(new RecordVector(size_t(size > 0 ? size : 0)));
}
JNI(void, delete_1BIBPPrivateRecordVector)(JNIEnv*, jclass, jlong p) { delete ptr<RecordVector>(p); }
JNI(void, BIBPPrivateRecordVector_1clear)(JNIEnv*, jclass, jlong p, jobject) { ptr<RecordVector>(p)->clear(); }
JNI(void, BIBPPrivateRecordVector_1add)(JNIEnv*, jclass, jlong p, jobject, jlong r, jobject) {
    if (r) ptr<RecordVector>(p)->push_back(*ptr<BIBPPrivateRecord>(r));
}
JNI(jlong, BIBPPrivateRecordVector_1size)(JNIEnv*, jclass, jlong p, jobject) { return jlong(ptr<RecordVector>(p)->size()); }
JNI(jlong, BIBPPrivateRecordVector_1get)(JNIEnv* e, jclass, jlong p, jobject, jint i) {
    RecordVector& v = *ptr<RecordVector>(p);
    if (i < 0 || size_t(i) >= v.size()) {
        e->ThrowNew(e->FindClass("java/lang/IndexOutOfBoundsException"), "vector index out of range");
        return 0;
    }
    return jptr(&v[i]);
}

// BIBPUserInfo
JNI(jlong, new_1BIBPUserInfo_1_1SWIG_10)(JNIEnv*, jclass) { return jptr(new BIBPUserInfo()); }
JNI(void, delete_1BIBPUserInfo)(JNIEnv*, jclass, jlong p) { delete ptr<BIBPUserInfo>(p); }
STR_FIELD(BIBPUserInfo, BIBPUserInfo, userId)
STR_FIELD(BIBPUserInfo, BIBPUserInfo, deviceID)
STR_FIELD(BIBPUserInfo, BIBPUserInfo, facetID)
STR_FIELD(BIBPUserInfo, BIBPUserInfo, tlsData)
STR_FIELD(BIBPUserInfo, BIBPUserInfo, gesture)
STR_FIELD(BIBPUserInfo, BIBPUserInfo, encryptedUrl)
STR_FIELD(BIBPUserInfo, BIBPUserInfo, encUrlSalt)
STR_FIELD(BIBPUserInfo, BIBPUserInfo, originalUrl)
JNI(jlong, BIBPUserInfo_1records_1get)(JNIEnv*, jclass, jlong p, jobject) { return jptr(&ptr<BIBPUserInfo>(p)->records); }
JNI(void, BIBPUserInfo_1records_1set)(JNIEnv*, jclass, jlong p, jobject, jlong v, jobject) {
    ptr<BIBPUserInfo>(p)->records = v ? *ptr<RecordVector>(v) : RecordVector();
}

// IBeepManager
JNI(jlong, getBeepManager)(JNIEnv*, jclass) { return jptr(theManager); }
JNI(void, delete_1IBeepManager)(JNIEnv*, jclass, jlong) {}  // the manager is a process-wide singleton

JNI(jboolean, IBeepManager_1init)(JNIEnv*, jclass, jlong mp, jobject, jlong config, jobject, jlong event, jobject) {
    Manager& m = *ptr<Manager>(mp);
    std::lock_guard<std::recursive_mutex> guard(m.lock);
    m.config = config ? *ptr<BeepConfig>(config) : BeepConfig();
    m.event = ptr<Director>(event);
    return m.config.isValid() ? JNI_TRUE : JNI_FALSE;
}
JNI(jint, IBeepManager_1regBeepServer)(JNIEnv*, jclass, jlong mp, jobject, jlong u, jobject, jlong cb, jobject) {
    return run(mp, [&](Manager& m) { return regTrigger(m, userOf(u), ptr<Director>(cb)); });
}
JNI(jint, IBeepManager_1verifyBeepServer)(JNIEnv* e, jclass, jlong mp, jobject, jlong u, jobject, jstring authId,
                                          jlong cb, jobject) {
    std::string id = str(e, authId);
    return run(mp, [&](Manager& m) { return authTrigger(m, userOf(u), id, ptr<Director>(cb)); });
}
JNI(jint, IBeepManager_1verifyBeepURL)(JNIEnv*, jclass, jlong mp, jobject, jlong u, jobject, jlong, jobject) {
    return run(mp, [&](Manager& m) {
        m.session = Session();
        m.session.kind = URL;
        m.session.user = userOf(u);
        m.plainUrl.clear();
        return BEEP_OK;
    });
}
JNI(jint, IBeepManager_1modifyBeepGesture)(JNIEnv*, jclass, jlong mp, jobject, jlong u, jobject, jlong, jobject) {
    return run(mp, [&](Manager& m) {
        m.session = Session();
        m.session.kind = MODIFY;
        m.session.user = userOf(u);
        return BEEP_OK;
    });
}
JNI(void, IBeepManager_1gestureOK)(JNIEnv* e, jclass, jlong mp, jobject, jint status, jint, jstring pattern,
                                   jlong cb, jobject) {
    std::string pin = str(e, pattern);
    run(mp, [&](Manager& m) {
        gestureOK(m, status, pin, ptr<Director>(cb));
        return BEEP_OK;
    });
}
JNI(jint, IBeepManager_1unRegBeepServer)(JNIEnv*, jclass, jlong mp, jobject, jlong u, jobject, jlong cb, jobject) {
    return run(mp, [&](Manager& m) { return unregister(m, userOf(u), ptr<Director>(cb)); });
}
JNI(jint, IBeepManager_1exceptionReport)(JNIEnv* e, jclass, jlong mp, jobject, jlong u, jobject, jint errorId,
                                         jstring msg, jlong cb, jobject) {
    std::string text = str(e, msg);
    return run(mp, [&](Manager& m) { return report(m, userOf(u), errorId, text, ptr<Director>(cb)); });
}
JNI(jint, IBeepManager_1pullBeepRequest)(JNIEnv*, jclass, jlong mp, jobject, jlong u, jobject, jlong cb, jobject) {
    return run(mp, [&](Manager& m) { return pull(m, userOf(u), ptr<Director>(cb)); });
}
JNI(jstring, IBeepManager_1encryptGesture)(JNIEnv* e, jclass, jlong, jobject, jstring gesture) {
    return jstr(e, sha256hex(str(e, gesture)));
}
JNI(jstring, IBeepManager_1decPlainURL)(JNIEnv* e, jclass, jlong mp, jobject) {
    Manager& m = *ptr<Manager>(mp);
    std::lock_guard<std::recursive_mutex> guard(m.lock);
    return jstr(e, m.plainUrl);
}
