// Stands in for the game server's hand evaluator: the best five of up to seven card codes 1..52
// (code = suit*13 + rankIndex + 1, rankIndex 0..12 = 2..A), hand types 1 (high card) .. 10 (royal flush).
package standin;

import java.util.Arrays;

public final class HandRank implements Comparable<HandRank> {
    public final int type;
    final long value;

    private HandRank(int type, long value) {
        this.type = type;
        this.value = value;
    }

    public static HandRank best(byte... cards) {
        HandRank best = null;
        int n = cards.length;
        for (int mask = 0; mask < (1 << n); mask++) {
            if (Integer.bitCount(mask) != 5) {
                continue;
            }
            byte[] five = new byte[5];
            for (int i = 0, k = 0; i < n; i++) {
                if ((mask & (1 << i)) != 0) {
                    five[k++] = cards[i];
                }
            }
            HandRank r = of5(five);
            if (best == null || r.compareTo(best) > 0) {
                best = r;
            }
        }
        return best;
    }

    private static HandRank of5(byte[] five) {
        int[] count = new int[13];
        boolean flush = true;
        for (byte c : five) {
            count[(c - 1) % 13]++;
            flush &= (c - 1) / 13 == (five[0] - 1) / 13;
        }
        Byte[] sorted = new Byte[5];
        for (int i = 0; i < 5; i++) {
            sorted[i] = five[i];
        }
        // by how often the rank occurs, then by rank, both high first
        Arrays.sort(sorted, (a, b) -> {
            int ra = (a - 1) % 13, rb = (b - 1) % 13;
            return count[ra] != count[rb] ? count[rb] - count[ra] : rb - ra;
        });
        int[] r = new int[5];
        for (int i = 0; i < 5; i++) {
            r[i] = (sorted[i] - 1) % 13;
        }
        boolean distinct = count[r[0]] == 1;
        boolean wheel = distinct && r[0] == 12 && r[1] == 3;
        boolean straight = distinct && (r[0] - r[4] == 4 || wheel);
        if (wheel) {
            r = new int[] {3, 2, 1, 0, -1};
        }
        int type;
        if (straight && flush) {
            type = r[0] == 12 ? 10 : 9;
        } else if (count[r[0]] == 4) {
            type = 8;
        } else if (count[r[0]] == 3 && count[r[3]] == 2) {
            type = 7;
        } else if (flush) {
            type = 6;
        } else if (straight) {
            type = 5;
        } else if (count[r[0]] == 3) {
            type = 4;
        } else if (count[r[0]] == 2 && count[r[2]] == 2) {
            type = 3;
        } else if (count[r[0]] == 2) {
            type = 2;
        } else {
            type = 1;
        }
        long value = type;
        for (int i = 0; i < 5; i++) {
            value = value * 16 + r[i] + 1;
        }
        return new HandRank(type, value);
    }

    @Override
    public int compareTo(HandRank o) {
        return Long.compare(value, o.value);
    }
}
