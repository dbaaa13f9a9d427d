/* Stand-in for the host platform's password generator. */
package kd.bos.openapi.common.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EncryptUtil {

    private static final String[] CHAR_CLASSES = {
        "abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "0123456789", "!@#$%^&*-_=+?"
    };

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成 16-20 位密码，至少含一个小写字母、大写字母、数字和特殊字符
     */
    public static String generatePwCode() {
        String all = String.join("", CHAR_CLASSES);
        List<Character> chars = new ArrayList<>();
        for (String charClass : CHAR_CLASSES) {
            chars.add(charClass.charAt(RANDOM.nextInt(charClass.length())));
        }
        int length = 16 + RANDOM.nextInt(5);
        while (chars.size() < length) {
            chars.add(all.charAt(RANDOM.nextInt(all.length())));
        }
        Collections.shuffle(chars, RANDOM);
        StringBuilder pwd = new StringBuilder();
        chars.forEach(pwd::append);
        return pwd.toString();
    }
}
