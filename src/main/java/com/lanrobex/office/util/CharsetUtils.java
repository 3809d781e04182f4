package com.lanrobex.office.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Maps the default locale's language to a legacy charset and decodes byte-per-char text with it.
 */
public class CharsetUtils {

  /**
   * 解码一个字符串，每个字符只取低8位作为一个字节。
   * @param text 每个字符的低8位作为一个字节
   * @return 一个解码字符串
   */
  public static String decode(String text) {
    int len = text.length();
    ByteBuffer byteBuffer = ByteBuffer.allocate(len);
    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 8 bits. 'é' (0xE9) stays 0xE9, but a char of 0x4E2D becomes
      // 0x2D. The absolute put leaves the position at 0, so decode reads all len bytes.
      byteBuffer.put(i, (byte) text.charAt(i));
    }
    return Charset.forName(detectLocaleCharset()).decode(byteBuffer).toString();
  }


  /**
   * 根据本地语言代码查表得到字符集；表中没有该语言或不支持该字符集时，使用默认字符集的显示名称。
   * 
   * @return A Java name of the charset
   */
  public static String detectLocaleCharset() {
    // This fallback is the default charset's display name in the current locale, which is not
    // necessarily its canonical name.
    String localeCodePage = Charset.defaultCharset().displayName(
        Locale.getDefault());
    // Table keys are ISO 639 three-letter codes, e.g. "deu" and "jpn", matching getISO3Language.
    String locale = Locale.getDefault().getISO3Language();

    // 语言代码到字符集名称的映射表
    Hashtable<String, String> codeTable = new Hashtable<String, String>();
    // - Latin
    codeTable.put("afr", "WINDOWS-1252"); // - 南非荷兰，1252
    codeTable.put("aln", "WINDOWS-1252"); // - 阿尔巴尼亚 ，1252
    // Arabic
    codeTable.put("apc", "ISO-8859-6"); // - 黎凡特阿拉伯语，28596
    codeTable.put("apd", "ISO-8859-6"); // - 苏丹阿拉伯人，28596
    codeTable.put("arb", "ISO-8859-6"); // - 标准阿拉伯人，28596
    codeTable.put("arq", "ISO-8859-6"); // - 阿尔及利亚阿拉伯语，28596
    codeTable.put("abv", "ISO-8859-6"); // - 巴林阿拉伯语，28596
    codeTable.put("acm", "ISO-8859-6"); // - 伊拉克阿拉伯语，28596
    codeTable.put("acq", "ISO-8859-6"); // -也门的阿拉伯人，28596
    // - Latin
    codeTable.put("eus", "ISO-8859-1"); // - 巴斯克语，28591
    // - Cyrillic
    codeTable.put("bqn", "WINDOWS-1251"); // - 保加利亚手语，1251
    codeTable.put("bul", "WINDOWS-1251"); // - 保加利亚，1251
    codeTable.put("bel", "WINDOWS-1251"); // - 白俄罗斯，1251
    codeTable.put("mkd", "WINDOWS-1251"); // - 马其顿, 1251
    // - Latin
    codeTable.put("csc", "WINDOWS-1252"); // - 加泰罗尼亚手语，1252
    // - Latin
    codeTable.put("hrv", "WINDOWS-1250"); // - 克罗地亚，1250
    // - Latin
    codeTable.put("ces", "ISO-8859-2"); // - 捷克，28592
    codeTable.put("cse", "ISO-8859-2"); // - 捷克手语，28592
    // - Latin
    codeTable.put("dan", "WINDOWS-1252"); // - 丹麦，1252
    // Netherland
    codeTable.put("nld", "WINDOWS-1252"); // - Netherlandic Dutch，1252
    // - Latin
    codeTable.put("eng", "WINDOWS-1252"); // - 英语，1252
    // Esperanto
    codeTable.put("epo", "ISO-8859-3"); // Esperanto，28593
    // Estonian
    codeTable.put("ekk", "ISO-8859-15"); // Estonian，28605
    // Latin
    codeTable.put("fao", "WINDOWS-1252"); // Faroese，1252
    codeTable.put("fin", "WINDOWS-1252"); // Finnish，1252
    codeTable.put("fra", "WINDOWS-1252"); // French，1252
    codeTable.put("glg", "WINDOWS-1252"); // Galician，1252
    codeTable.put("deu", "WINDOWS-1252"); // German，1252
    codeTable.put("gsv", "WINDOWS-1252"); // Swiss German，1252
    codeTable.put("gsg", "WINDOWS-1252"); // German Sign Language，1252
    // Greek
    codeTable.put("ell", "ISO-8859-7"); // Greece，28597
    codeTable.put("gss", "ISO-8859-7"); // Greek Sign Language，28597
    codeTable.put("cpg", "ISO-8859-7"); // Cappadocian Greek，28597
    // Hebrew
    codeTable.put("heb", "ISO-8859-8"); // Hebrew，28598
    // Hungarian
    codeTable.put("hun", "ISO-8859-2"); // Hungarian，28592
    codeTable.put("hsh", "ISO-8859-2"); // Hungarian Sign Language，28592
    // Latin
    codeTable.put("icl", "WINDOWS-1252"); // Icelandic Sign，1252
    // Latin
    codeTable.put("isg", "WINDOWS-1252"); // Irish Sign，1252
    // Latin
    codeTable.put("ita", "WINDOWS-1252"); // Italian，1252
    // Latin
    codeTable.put("ise", "WINDOWS-1252"); // Italian Sign，1252
    // Japanese
    codeTable.put("jpn", "SHIFT_JIS"); // Japanese，932
    codeTable.put("jsl", "SHIFT_JIS"); // Japanese Sign Language，932
    // Korean
    codeTable.put("kor", "EUC-KR"); // Korean，949
    // Lapp
    codeTable.put("lap", "ISO-8859-10"); // Lapp，28600
    // Latvian
    codeTable.put("lav", "WINDOWS-1257"); // Latvian，1257
    codeTable.put("lit", "WINDOWS-1257"); // Lithuanian，1257
    // Malta
    codeTable.put("mlt", "ISO-8859-3"); // Malta，28593
    // Latin
    codeTable.put("nor", "WINDOWS-1252"); // Norwegian，1252
    // Latin
    codeTable.put("por", "WINDOWS-1252"); // Portuguese，1252
    // Latin
    codeTable.put("ghc", "WINDOWS-1252"); // Hiberno-Scottish Gaelic，1252
    // Latin
    codeTable.put("ron", "ISO-8859-2"); // Romanian，28592
    codeTable.put("rms", "ISO-8859-2"); // Romanian Sign Language，28592
    // Latin
    codeTable.put("pol", "ISO-8859-2"); // Polish，28592
    codeTable.put("pso", "ISO-8859-2"); // Polish Sign Language，28592
    // Russian
    codeTable.put("rsl", "KOI8-R"); // Russian Sign Language，20866
    codeTable.put("rus", "WINDOWS-1251"); // 俄罗斯，1251
    codeTable.put("srp", "WINDOWS-1251"); // 塞尔维亚语，1251
    codeTable.put("rsb", "WINDOWS-1250"); // Romano-Serbian，1250
    // Latin
    codeTable.put("tur", "WINDOWS-1254"); // 土耳其，1254
    // Ukranian
    codeTable.put("ukr", "ISO-8859-5"); // 乌克兰，28595
    // Chinese
    codeTable.put("zho", "GBK"); // 中国，936

    // A listed language whose charset the runtime lacks falls back like an unlisted one. For
    // example, "jpn" returns SHIFT_JIS only if that charset is supported.
    String charsetName = codeTable.get(locale);
    if ((charsetName != null) && Charset.isSupported(charsetName)) {
      return charsetName;
    }
    else {
      return localeCodePage;
    }
  }
}
