/*
 * Stand-in for the native scan engine behind com.alvinix.firstjni.FirstJni (libcore.so).
 * Signature list (the file at "virusdb_path"): text lines "<sha1 hex> <threat_level> <verdict>",
 * e.g. "3f786850e387550fdab836ed7e6dc881de23001b 9 Trojan.Fake.A"; blank lines and lines starting
 * with '#' are skipped. The file ends with its version as 4 little-endian bytes, which the loader
 * cuts off. ScanFile hashes the file (SHA-1) and answers in the JSON ScanResultParser reads.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ---- SHA-1 (FIPS 180-4) ---- */

typedef struct {
    uint32_t h[5];
    uint64_t len;
    unsigned char buf[64];
    size_t used;
} sha1_ctx;

#define ROL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))

static void sha1_block(sha1_ctx *c, const unsigned char *p)
{
    uint32_t w[80], a, b, d, e, f, k, t, cc;
    int i;
    for (i = 0; i < 16; i++)
        w[i] = (uint32_t)p[4 * i] << 24 | (uint32_t)p[4 * i + 1] << 16 | (uint32_t)p[4 * i + 2] << 8 | p[4 * i + 3];
    for (i = 16; i < 80; i++)
        w[i] = ROL(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4];
    for (i = 0; i < 80; i++) {
        if (i < 20)      { f = (b & cc) | (~b & d);           k = 0x5A827999; }
        else if (i < 40) { f = b ^ cc ^ d;                    k = 0x6ED9EBA1; }
        else if (i < 60) { f = (b & cc) | (b & d) | (cc & d); k = 0x8F1BBCDC; }
        else             { f = b ^ cc ^ d;                    k = 0xCA62C1D6; }
        t = ROL(a, 5) + f + e + k + w[i];
        e = d; d = cc; cc = ROL(b, 30); b = a; a = t;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e;
}

static void sha1_init(sha1_ctx *c)
{
    static const uint32_t iv[5] = { 0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0 };
    memcpy(c->h, iv, sizeof iv);
    c->len = 0;
    c->used = 0;
}

static void sha1_update(sha1_ctx *c, const unsigned char *p, size_t n)
{
    c->len += n;
    while (n > 0) {
        size_t take = 64 - c->used < n ? 64 - c->used : n;
        memcpy(c->buf + c->used, p, take);
        c->used += take; p += take; n -= take;
        if (c->used == 64) {
            sha1_block(c, c->buf);
            c->used = 0;
        }
    }
}

static void sha1_final(sha1_ctx *c, unsigned char out[20])
{
    uint64_t bits = c->len * 8;
    unsigned char pad = 0x80, zero = 0, lenb[8];
    int i;
    sha1_update(c, &pad, 1);
    while (c->used != 56)
        sha1_update(c, &zero, 1);
    for (i = 0; i < 8; i++)
        lenb[i] = (unsigned char)(bits >> (56 - 8 * i));
    sha1_update(c, lenb, 8);
    for (i = 0; i < 20; i++)
        out[i] = (unsigned char)(c->h[i / 4] >> (24 - 8 * (i % 4)));
}

/* ---- signature list ---- */

typedef struct {
    unsigned char hash[20];
    int level;
    char *verdict;
} entry;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static entry *entries;      /* sorted by hash; NULL when no list is loaded */
static size_t entry_count;

static int cmp_entry(const void *x, const void *y)
{
    return memcmp(((const entry *)x)->hash, ((const entry *)y)->hash, 20);
}

static void free_entries(entry *list, size_t n)
{
    size_t i;
    for (i = 0; i < n; i++)
        free(list[i].verdict);
    free(list);
}

static int hexval(char ch)
{
    if (ch >= '0' && ch <= '9') return ch - '0';
    if (ch >= 'a' && ch <= 'f') return ch - 'a' + 10;
    if (ch >= 'A' && ch <= 'F') return ch - 'A' + 10;
    return -1;
}

/* Parses one line into e; returns 0 for a blank, comment or malformed line. */
static int parse_line(char *line, entry *e)
{
    char *p = line, *end;
    int i;
    while (*p == ' ' || *p == '\t') p++;
    if (*p == '\0' || *p == '#') return 0;
    for (i = 0; i < 20; i++) {
        int hi = hexval(p[2 * i]), lo = hi < 0 ? -1 : hexval(p[2 * i + 1]);
        if (lo < 0) return 0;
        e->hash[i] = (unsigned char)(hi << 4 | lo);
    }
    p += 40;
    if (*p != ' ' && *p != '\t') return 0;
    e->level = (int)strtol(p, &end, 10);
    if (end == p) return 0;
    p = end;
    while (*p == ' ' || *p == '\t') p++;
    end = p;
    while (*end && *end != ' ' && *end != '\t') end++;
    *end = '\0';
    e->verdict = strdup(p);
    return e->verdict != NULL;
}

/* Loads the list at path; returns 1 and sets *out / *count, or 0. */
static int load_list(const char *path, entry **out, size_t *count)
{
    FILE *f = fopen(path, "rb");
    char *data = NULL, *line, *next;
    long size;
    entry *list = NULL;
    size_t n = 0, cap = 0;

    if (f == NULL) return 0;
    if (fseek(f, 0, SEEK_END) != 0 || (size = ftell(f)) < 4 || fseek(f, 0, SEEK_SET) != 0
            || (data = malloc((size_t)size + 1)) == NULL || fread(data, 1, (size_t)size, f) != (size_t)size) {
        fclose(f);
        free(data);
        return 0;
    }
    fclose(f);
    data[size - 4] = '\0';  /* cut the version trailer */

    for (line = data; line != NULL; line = next) {
        entry e;
        next = strchr(line, '\n');
        if (next != NULL) *next++ = '\0';
        line[strcspn(line, "\r")] = '\0';
        if (!parse_line(line, &e)) continue;
        if (n == cap) {
            entry *grown = realloc(list, (cap = cap ? cap * 2 : 64) * sizeof *list);
            if (grown == NULL) {
                free(e.verdict);
                free_entries(list, n);
                free(data);
                return 0;
            }
            list = grown;
        }
        list[n++] = e;
    }
    free(data);
    if (list == NULL && (list = malloc(sizeof *list)) == NULL) return 0;
    qsort(list, n, sizeof *list, cmp_entry);
    *out = list;
    *count = n;
    return 1;
}

/* Reads the string value of key from a flat JSON object into a malloc'd buffer, or NULL. */
static char *json_string(const char *json, const char *key)
{
    char pattern[64];
    const char *p;
    char *out, *o;
    snprintf(pattern, sizeof pattern, "\"%s\"", key);
    if ((p = strstr(json, pattern)) == NULL) return NULL;
    p += strlen(pattern);
    while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++;
    if (*p++ != ':') return NULL;
    while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++;
    if (*p++ != '"') return NULL;
    if ((out = o = malloc(strlen(p) * 3 + 1)) == NULL) return NULL;
    while (*p && *p != '"') {
        if (*p != '\\') { *o++ = *p++; continue; }
        p++;
        switch (*p) {
        case 'n': *o++ = '\n'; p++; break;
        case 't': *o++ = '\t'; p++; break;
        case 'r': *o++ = '\r'; p++; break;
        case 'b': *o++ = '\b'; p++; break;
        case 'f': *o++ = '\f'; p++; break;
        case 'u': {
            unsigned v = 0;
            int i;
            for (i = 1; i <= 4; i++) {
                int h = hexval(p[i]);
                if (h < 0) { free(out); return NULL; }
                v = v << 4 | (unsigned)h;
            }
            p += 5;
            if (v < 0x80) *o++ = (char)v;
            else if (v < 0x800) { *o++ = (char)(0xC0 | v >> 6); *o++ = (char)(0x80 | (v & 0x3F)); }
            else { *o++ = (char)(0xE0 | v >> 12); *o++ = (char)(0x80 | (v >> 6 & 0x3F)); *o++ = (char)(0x80 | (v & 0x3F)); }
            break;
        }
        case '\0': free(out); return NULL;
        default: *o++ = *p++; break;  /* \" \\ \/ */
        }
    }
    if (*p != '"') { free(out); return NULL; }
    *o = '\0';
    return out;
}

/* ---- JNI ---- */

JNIEXPORT jint JNICALL Java_com_alvinix_firstjni_FirstJni_InitializeEngine(JNIEnv *env, jobject self, jstring config)
{
    const char *json;
    char *path;
    entry *list, *old;
    size_t n, old_n;
    (void)self;

    if (config == NULL || (json = (*env)->GetStringUTFChars(env, config, NULL)) == NULL) return 0;
    path = json_string(json, "virusdb_path");
    (*env)->ReleaseStringUTFChars(env, config, json);
    if (path == NULL) return 0;
    if (!load_list(path, &list, &n)) {
        free(path);
        return 0;
    }
    free(path);

    pthread_mutex_lock(&lock);
    old = entries; old_n = entry_count;
    entries = list; entry_count = n;
    pthread_mutex_unlock(&lock);
    if (old != NULL) free_entries(old, old_n);
    return 1;
}

JNIEXPORT void JNICALL Java_com_alvinix_firstjni_FirstJni_TerminateEngine(JNIEnv *env, jobject self)
{
    entry *old;
    size_t old_n;
    (void)env; (void)self;
    pthread_mutex_lock(&lock);
    old = entries; old_n = entry_count;
    entries = NULL; entry_count = 0;
    pthread_mutex_unlock(&lock);
    if (old != NULL) free_entries(old, old_n);
}

static jstring fail(JNIEnv *env)
{
    return (*env)->NewStringUTF(env, "{\"status\":\"fail\"}");
}

JNIEXPORT jstring JNICALL Java_com_alvinix_firstjni_FirstJni_ScanFile(JNIEnv *env, jobject self, jstring jpath)
{
    const char *path;
    FILE *f;
    sha1_ctx ctx;
    unsigned char buf[16384];
    size_t r;
    int bad, level = 0;
    entry key, *hit;
    char verdict[256] = "", reply[600], *o;
    const char *v;
    (void)self;

    if (jpath == NULL || (path = (*env)->GetStringUTFChars(env, jpath, NULL)) == NULL) return fail(env);
    f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (f == NULL) return fail(env);
    sha1_init(&ctx);
    while ((r = fread(buf, 1, sizeof buf, f)) > 0)
        sha1_update(&ctx, buf, r);
    bad = ferror(f);
    fclose(f);
    if (bad) return fail(env);
    sha1_final(&ctx, key.hash);

    pthread_mutex_lock(&lock);
    if (entries == NULL) {
        pthread_mutex_unlock(&lock);
        return fail(env);
    }
    hit = bsearch(&key, entries, entry_count, sizeof *entries, cmp_entry);
    if (hit != NULL) {
        level = hit->level;
        /* copy the verdict JSON-escaped */
        for (v = hit->verdict, o = verdict; *v && o < verdict + sizeof verdict - 3; v++) {
            if ((unsigned char)*v < 0x20) continue;
            if (*v == '"' || *v == '\\') *o++ = '\\';
            *o++ = *v;
        }
        *o = '\0';
    }
    pthread_mutex_unlock(&lock);

    snprintf(reply, sizeof reply, "{\"status\":\"ok\",\"threat_level\":%d,\"verdict\":\"%s\"}", level, verdict);
    return (*env)->NewStringUTF(env, reply);
}
