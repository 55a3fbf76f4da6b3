/*
 * Stand-in of the analyzer's data engine (er_print -IPC): the small expression language of filter
 * clauses and custom memory objects.
 *
 *   expr    := or
 *   or      := and ('||' and)*          and := not ('&&' not)*
 *   not     := '!' not | cmp            cmp := sum (('=='|'!='|'<'|'<='|'>'|'>=') sum | 'IN' '(' list ')')?
 *   sum     := term (('+'|'-'|'|'|'&'|'<<'|'>>') term)*     term := unary (('*'|'/'|'%') unary)*
 *   unary   := NUMBER | NAME | FUNC("name") | '(' expr ')' | '-' unary
 *
 * NAME is one of THRID LWPID CPUID SAMPLE EXPID TSTAMP VADDR PC; FUNC("f") is 1 when function f is
 * on the event's stack. Comparisons give 1 or 0.
 */
package erprint;

import java.util.ArrayList;
import java.util.List;

final class Expr {
    static final String[] NAMES = {"THRID", "LWPID", "CPUID", "SAMPLE", "EXPID", "TSTAMP", "VADDR", "PC"};

    private final String text;
    private int pos;
    private final Node root;

    /** A parsed node; evaluates against an event. */
    private interface Node {
        long eval(Experiment.Event ev, Engine engine);
    }

    Expr(String text) {
        this.text = text;
        root = or();
        skip();
        if (pos != text.length()) {
            throw error();
        }
    }

    long eval(Experiment.Event ev, Engine engine) {
        return root.eval(ev, engine);
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("Syntax error in \"" + text + "\" at position " + (pos + 1));
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean take(String tok) {
        skip();
        if (text.startsWith(tok, pos)) {
            pos += tok.length();
            return true;
        }
        return false;
    }

    private Node or() {
        Node l = and();
        while (take("||")) {
            final Node a = l, b = and();
            l = new Node() {
                public long eval(Experiment.Event ev, Engine e) {
                    return a.eval(ev, e) != 0 || b.eval(ev, e) != 0 ? 1 : 0;
                }
            };
        }
        return l;
    }

    private Node and() {
        Node l = not();
        while (take("&&")) {
            final Node a = l, b = not();
            l = new Node() {
                public long eval(Experiment.Event ev, Engine e) {
                    return a.eval(ev, e) != 0 && b.eval(ev, e) != 0 ? 1 : 0;
                }
            };
        }
        return l;
    }

    private Node not() {
        skip();
        if (text.startsWith("!", pos) && !text.startsWith("!=", pos)) {
            pos++;
            final Node a = not();
            return new Node() {
                public long eval(Experiment.Event ev, Engine e) {
                    return a.eval(ev, e) == 0 ? 1 : 0;
                }
            };
        }
        return cmp();
    }

    private Node cmp() {
        final Node a = sum();
        String[] ops = {"==", "!=", "<=", ">=", "<", ">"};
        for (int i = 0; i < ops.length; i++) {
            skip();
            if (text.startsWith(ops[i], pos) && !text.startsWith("<<", pos) && !text.startsWith(">>", pos)) {
                pos += ops[i].length();
                return binary(ops[i], a, sum());
            }
        }
        if (take("IN") || take("in")) {
            if (!take("(")) {
                throw error();
            }
            final List list = new ArrayList();
            do {
                list.add(sum());
            } while (take(","));
            if (!take(")")) {
                throw error();
            }
            return new Node() {
                public long eval(Experiment.Event ev, Engine e) {
                    long v = a.eval(ev, e);
                    for (int i = 0; i < list.size(); i++) {
                        if (((Node) list.get(i)).eval(ev, e) == v) {
                            return 1;
                        }
                    }
                    return 0;
                }
            };
        }
        return a;
    }

    private Node sum() {
        Node l = term();
        for (;;) {
            String op = null;
            String[] ops = {"<<", ">>", "+", "-", "|", "&"};
            for (int i = 0; i < ops.length && op == null; i++) {
                skip();
                if (text.startsWith(ops[i], pos) && !text.startsWith("||", pos) && !text.startsWith("&&", pos)) {
                    op = ops[i];
                }
            }
            if (op == null) {
                return l;
            }
            pos += op.length();
            l = binary(op, l, term());
        }
    }

    private Node term() {
        Node l = unary();
        for (;;) {
            skip();
            if (pos < text.length() && "*/%".indexOf(text.charAt(pos)) >= 0) {
                String op = text.substring(pos, ++pos);
                l = binary(op, l, unary());
            } else {
                return l;
            }
        }
    }

    private Node unary() {
        skip();
        if (take("(")) {
            Node n = or();
            if (!take(")")) {
                throw error();
            }
            return n;
        }
        if (take("-")) {
            return binary("-", constant(0), unary());
        }
        int s = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
            pos++;
        }
        final String word = text.substring(s, pos);
        if (word.length() == 0) {
            throw error();
        }
        if (Character.isDigit(word.charAt(0))) {
            try {
                return constant(Long.decode(word).longValue());
            } catch (NumberFormatException x) {
                throw error();
            }
        }
        if (word.equals("FUNC")) {
            skip();
            int q = text.indexOf('"', pos + 2);
            if (!take("(\"") || q < 0) {
                throw error();
            }
            final String name = text.substring(pos, q);
            pos = q + 1;
            if (!take(")")) {
                throw error();
            }
            return new Node() {
                public long eval(Experiment.Event ev, Engine e) {
                    for (int i = 0; i < ev.stack.length; i++) {
                        if (ev.stack[i].func.name.equals(name)) {
                            return 1;
                        }
                    }
                    return 0;
                }
            };
        }
        final int which = Experiment.indexOf(NAMES, word);
        if (which < 0) {
            pos = s;
            throw error();
        }
        return new Node() {
            public long eval(Experiment.Event ev, Engine e) {
                switch (which) {
                case 0: return ev.thread;
                case 1: return ev.lwp;
                case 2: return ev.cpu;
                case 3: return ev.exp.sampleOf(ev.time);
                case 4: return e.exps.indexOf(ev.exp) + 1;
                case 5: return ev.time;
                case 6: return ev.address;
                default: return ev.stack[0].pc();
                }
            }
        };
    }

    private static Node constant(final long v) {
        return new Node() {
            public long eval(Experiment.Event ev, Engine e) {
                return v;
            }
        };
    }

    private Node binary(final String op, final Node a, final Node b) {
        return new Node() {
            public long eval(Experiment.Event ev, Engine e) {
                long x = a.eval(ev, e), y = b.eval(ev, e);
                switch (op.charAt(0) * 256 + (op.length() > 1 ? op.charAt(1) : 0)) {
                case '=' * 256 + '=': return x == y ? 1 : 0;
                case '!' * 256 + '=': return x != y ? 1 : 0;
                case '<' * 256 + '=': return x <= y ? 1 : 0;
                case '>' * 256 + '=': return x >= y ? 1 : 0;
                case '<' * 256: return x < y ? 1 : 0;
                case '>' * 256: return x > y ? 1 : 0;
                case '<' * 256 + '<': return x << y;
                case '>' * 256 + '>': return x >> y;
                case '+' * 256: return x + y;
                case '-' * 256: return x - y;
                case '|' * 256: return x | y;
                case '&' * 256: return x & y;
                case '*' * 256: return x * y;
                case '/' * 256: return y == 0 ? 0 : x / y;
                default: return y == 0 ? 0 : x % y;
                }
            }
        };
    }
}
