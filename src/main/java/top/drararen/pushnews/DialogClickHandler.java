/*
 * Implements a dialog button listener whose constructor and onClick run only loops that XOR
 * entries of a static int table and compare the results with constants, leaving the dialog
 * untouched. A static helper maps a string to another through per-position XOR keys. Shown code
 * never writes the table, and every instance shares it.
 */
package top.drararen.pushnews;

import android.content.DialogInterface;

final class DialogClickHandler implements DialogInterface.OnClickListener {
    
    /**
     * Read at fixed index pairs; each loop starts from one entry and XORs the next entry into it.
     */
    private static int[] table = {
        4645067, 76396738, 4482076, 99799016, 35606679, 25735174,
        96466656, 73146810, 688338400, 59657918, -319291392, 68366942,
        40761790, 95823028, 136604800, 2396501, -545259520, 4187664,
        100422314, 83499216, 204939264, 88922506, 1837105152, 90470407,
        89109390, 55084443, 71371565, 35363118, 84777100, 34323118,
        99832929, 76543006
    };
    
    // Decodes a string by XOR-ing each character with a key picked by its position; every fourth character is inverted.
    private static String unscramble(final String input) {
        final StringBuilder result = new StringBuilder();
        final char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Keys repeat every four characters, so index 5 takes the case-1 key; the char cast
            // keeps only the low 16 bits of each key.
            switch (i % 4) {
                case 0:
                    result.append((char) (chars[i] ^ 0x4c79d));
                    break;
                case 1:
                    result.append((char) (chars[i] ^ 0x59d1987e));
                    break;
                case 2:
                    result.append((char) (chars[i] ^ 0x7b0566b9));
                    break;
                default:
                    result.append((char) ~chars[i]);
                    break;
            }
        }
        return result.toString();
    }
    
    DialogClickHandler() {
        int first = table[4];
        final int second = table[5];
        // Equal entries would make the loop below spin forever, since nothing inside it exits.
        if (first == second) {
            while (true) {
                first ^= second;
            }
        }
        
        int state = table[2];
        // Two XORs with table[3] restore table[2], so while table[3] is nonzero the loop ends
        // after at most two passes.
        while (true) {
            state ^= table[3];
            switch (state) {
                case 190639167:
                    continue;
            }
            break;
        }
    }
    
    // No action is taken when the dialog button is clicked.
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int outer = table[30];
        // Same two-pass pattern as in the constructor, run in turn over the table pairs 30/31,
        // 28/29 and 26/27.
        while (true) {
            outer ^= table[31];
            switch (outer) {
                case 133420273:
                    continue;
            }
            break;
        }
        
        int middle = table[28];
        while (true) {
            middle ^= table[29];
            switch (middle) {
                case 123723773:
                    continue;
            }
            break;
        }
        
        int inner = table[26];
        while (true) {
            inner ^= table[27];
            switch (inner) {
                case 73866221:
                    continue;
            }
            break;
        }
    }
}
