/*
 * Runs one fixed, straight-line round of bitwise mixing over many fields of a shared afb object,
 * reading and overwriting them in place. The constructor stores the afb it is given, and each call
 * to the interface method a follows one data path through it. A value such as F, Q, M, ad, aj, D,
 * x, G, bn, y or A is folded in with XOR, a burst of AND, OR and AND-NOT terms is derived from it
 * into other fields, and those terms feed the next fold. Nothing is returned, so callers see the
 * effect only by reading the shared afb afterwards. Because fields are reused as temporaries, the
 * order of the statements is itself the algorithm.
 */
package com.google.android.gms.internal.ads;

/**
 * Implements afd by doing all its work on the afb held in a. It keeps no other state, so two
 * instances built on the same afb act on the same fields.
 */
final class afp implements afd {
    /**
     * The state every call reads and writes. It is set once in the constructor and never
     * reassigned, but its fields change on each call.
     */
    private final afb a;

    /**
     * Keeps the reference as given. A null argument is accepted here, and the first field access
     * in a then throws NullPointerException.
     */
    afp(afb state) {
        this.a = state;
    }

    /**
     * Advances the shared state by one round. Only AND, OR, XOR and NOT appear, with no shifts or
     * arithmetic, so bit i of every result depends only on bit i of the inputs and each bit
     * position is an independent lane. x ^ (-1) flips every bit because -1 has all bits set, so x
     * & (y ^ -1) keeps the bits of x where y is clear: with x = 0b1100 and y = 0b1010 it gives
     * 0b0100.
     */
    @Override // com.google.android.gms.internal.ads.afd
    public final void a(byte[] first, byte[] second) {
        // aF is built in three steps: first aD ^ aF, then kept only where ci is set and that value
        // is clear, then XORed with bK. The same field holds each partial result, so the three
        // lines must stay together and in this order.
        this.a.aF = this.a.aD ^ this.a.aF;
        this.a.aF = this.a.ci & (this.a.aF ^ (-1));
        this.a.aF = this.a.bK ^ this.a.aF;
        // F is folded with the new aF and becomes the pivot for the next block, so every read of F
        // below sees this updated value. aF is reused at once for p | F, so the value folded into
        // F is no longer held anywhere.
        this.a.F = this.a.aF ^ this.a.F;
        this.a.aF = this.a.p | this.a.F;
        // bK and aD are overwritten here although their entry values fed aF above. From here on
        // they hold terms of F and al: with al = 0b1100 and F = 0b1010, bK = al | F = 0b1110 and
        // aD = F & al = 0b1000.
        this.a.bK = this.a.al | this.a.F;
        this.a.aD = this.a.F & this.a.al;
        this.a.s = this.a.N & this.a.aD;
        this.a.bZ = this.a.al ^ this.a.F;
        this.a.bX = this.a.N & (this.a.bZ ^ (-1));
        this.a.bX = this.a.bK ^ this.a.bX;
        // W ends as bZ ^ (N & bZ), which equals bZ & ~N, so bits of bZ survive only where N is
        // clear. With bZ = 0b0110 and N = 0b0011, the AND is 0b0010 and the result is 0b0100.
        this.a.W = this.a.N & this.a.bZ;
        this.a.W = this.a.bZ ^ this.a.W;
        this.a.ce = this.a.N & (this.a.bZ ^ (-1));
        this.a.aR = this.a.bZ ^ this.a.N;
        this.a.ag = this.a.N & (this.a.F ^ (-1));
        this.a.cw = this.a.N & this.a.F;
        // cw reads bK while bK still holds al | F. bK is replaced with aD ^ (N & F) only after bX
        // and cw have consumed the old value, so moving this write earlier would change both.
        this.a.cw = this.a.bK ^ this.a.cw;
        this.a.bK = this.a.N & this.a.F;
        this.a.bK = this.a.aD ^ this.a.bK;
        // aD now takes F & p. It is next read when it is masked by h, and nothing in between
        // writes it.
        this.a.aD = this.a.F & this.a.p;
        this.a.cx = this.a.al & (this.a.F ^ (-1));
        this.a.cy = this.a.N & (this.a.cx ^ (-1));
        // cx holds al & ~F, so cz = cx | F reduces to al | F. For al = 0b1100 and F = 0b1010 that
        // is 0b1110 either way.
        this.a.cz = this.a.cx | this.a.F;
        this.a.cA = this.a.N & this.a.cz;
        this.a.cA = this.a.cx ^ this.a.cA;
        // bR is folded with cz before cz is narrowed to N & cz on the next line. Swapping the two
        // would fold the narrowed value instead.
        this.a.bR = this.a.cz ^ this.a.bR;
        this.a.cz = this.a.N & this.a.cz;
        this.a.cz = this.a.bZ ^ this.a.cz;
        // cx is narrowed to N & ~cx only after cy and cA have read its al & ~F value.
        this.a.cx = this.a.N & (this.a.cx ^ (-1));
        this.a.bZ = this.a.N & this.a.F;
        this.a.bZ = this.a.al ^ this.a.bZ;
        this.a.cB = this.a.N & (this.a.F ^ (-1));
        // cC = F & ~al, and cD = F & ~cC reduces to F & al. With F = 0b1010 and al = 0b1100, cC is
        // 0b0010 and cD is 0b1000.
        this.a.cC = this.a.F & (this.a.al ^ (-1));
        this.a.cD = this.a.F & (this.a.cC ^ (-1));
        this.a.cy = this.a.cD ^ this.a.cy;
        // aH picks up cD while cD still holds F & al. cD is then replaced by cC ^ (N & ~cC).
        this.a.aH = this.a.cD ^ this.a.aH;
        this.a.cD = this.a.N & (this.a.cC ^ (-1));
        this.a.cD = this.a.cC ^ this.a.cD;
        this.a.cB = this.a.cC ^ this.a.cB;
        this.a.cE = this.a.N & (this.a.cC ^ (-1));
        this.a.cE = this.a.F ^ this.a.cE;
        this.a.cF = this.a.cC ^ this.a.N;
        // A second strand starts here from y and bP and reads none of the F terms above. Its
        // results meet the first strand later, through L, aL and G. y is read here before it is
        // refolded near the end, so this step sees the value y had on entry.
        this.a.bP = this.a.y ^ this.a.bP;
        this.a.cG = this.a.bP & this.a.bT;
        this.a.cG = this.a.ak ^ this.a.cG;
        this.a.cG = this.a.O & (this.a.cG ^ (-1));
        this.a.cG = this.a.co ^ this.a.cG;
        this.a.bd = this.a.cG ^ this.a.bd;
        // L absorbs bd, which itself absorbed cG. L is later paired with h to split the bits into
        // the regions cj, bL, aa, bH and aA.
        this.a.L = this.a.bd ^ this.a.L;
        this.a.bq = this.a.bP ^ this.a.bq;
        this.a.bq = this.a.O & (this.a.bq ^ (-1));
        this.a.bq = this.a.az ^ this.a.bq;
        // bq is kept only where G is clear, using the entry value of G. G is refolded much later,
        // so this read must stay before that write.
        this.a.bq = this.a.bq & (this.a.G ^ (-1));
        this.a.z = this.a.bP ^ this.a.z;
        this.a.aZ = this.a.z ^ this.a.aZ;
        this.a.bq = this.a.aZ ^ this.a.bq;
        this.a.aL = this.a.bq ^ this.a.aL;
        // a is narrowed by ~bz and then read by cn, t and at. bz is refolded only later, so this
        // is the single place where bz's entry value is used.
        this.a.a = this.a.a & (this.a.bz ^ (-1));
        this.a.cn = this.a.a ^ this.a.cn;
        this.a.bf = this.a.cn ^ this.a.bf;
        this.a.bf = this.a.ax & (this.a.bf ^ (-1));
        this.a.bf = this.a.q ^ this.a.bf;
        // Q is folded here and becomes the selector for a long run of terms of the form Q & x or Q
        // & ~x. Each is then masked by A and often ORed with bu. Q is folded a second time further
        // down, so every read between the two sees this intermediate value.
        this.a.Q = this.a.bf ^ this.a.Q;
        // bf is rebuilt from bW and the new Q and held until ck reads it.
        this.a.bf = this.a.bW ^ this.a.Q;
        this.a.aC = this.a.Q & (this.a.aC ^ (-1));
        this.a.bL = this.a.Q & this.a.bL;
        this.a.bL = this.a.bV ^ this.a.bL;
        this.a.bL = this.a.A & (this.a.bL ^ (-1));
        this.a.bV = this.a.Q & (this.a.I ^ (-1));
        this.a.bV = this.a.n ^ this.a.bV;
        this.a.bV = this.a.A & this.a.bV;
        this.a.n = this.a.Q & this.a.Y;
        this.a.n = this.a.ah ^ this.a.n;
        this.a.bO = this.a.Q & this.a.bO;
        this.a.bO = this.a.A & this.a.bO;
        this.a.bO = this.a.aC ^ this.a.bO;
        // bO ends as bu | (aC ^ (A & Q & bO)). Every bit set in bu comes out as 1 whatever the
        // other terms hold.
        this.a.bO = this.a.bu | this.a.bO;
        this.a.aA = this.a.Q & this.a.aA;
        this.a.aA = this.a.bI ^ this.a.aA;
        this.a.B = this.a.Q & this.a.B;
        this.a.B = this.a.A & (this.a.B ^ (-1));
        this.a.cj = this.a.Q & (this.a.cj ^ (-1));
        this.a.cj = this.a.bW ^ this.a.cj;
        this.a.cj = this.a.A & (this.a.cj ^ (-1));
        this.a.cj = this.a.aA ^ this.a.cj;
        this.a.cj = this.a.bu | this.a.cj;
        this.a.aa = this.a.Q & (this.a.aa ^ (-1));
        this.a.aa = this.a.bH ^ this.a.aa;
        this.a.bL = this.a.aa ^ this.a.bL;
        this.a.cj = this.a.bL ^ this.a.cj;
        // h is folded with the cj chain. h and L then split into overlapping regions: cj = h & ~L,
        // bL = L | h, aa = bL & ~L (equal to h & ~L), bH = h & L and aA = L & ~h. With h = 0b1100
        // and L = 0b1010 these are 0b0100, 0b1110, 0b0100, 0b1000 and 0b0010.
        this.a.h = this.a.cj ^ this.a.h;
        // aD still holds F & p here, so it becomes h & ~(F & p). It keeps this value until it is
        // XORed with aF in the x block.
        this.a.aD = this.a.h & (this.a.aD ^ (-1));
        this.a.cj = this.a.h & (this.a.L ^ (-1));
        this.a.bL = this.a.L | this.a.h;
        this.a.aa = this.a.bL & (this.a.L ^ (-1));
        this.a.bH = this.a.h & this.a.L;
        this.a.aA = this.a.L & (this.a.h ^ (-1));
        this.a.aB = this.a.Q & this.a.aB;
        this.a.aB = this.a.bc ^ this.a.aB;
        this.a.bV = this.a.aB ^ this.a.bV;
        this.a.bV = this.a.bu | this.a.bV;
        this.a.bg = this.a.Q & (this.a.bg ^ (-1));
        this.a.bg = this.a.bm ^ this.a.bg;
        this.a.bg = this.a.A & this.a.bg;
        this.a.bg = this.a.n ^ this.a.bg;
        this.a.bV = this.a.bg ^ this.a.bV;
        // V is folded with the bV chain. From here it masks several of the ad-dependent terms
        // built below.
        this.a.V = this.a.bV ^ this.a.V;
        // aH keeps the bits of V where aH is clear. It then waits for cx, is combined with it, and
        // passes through bK into aI.
        this.a.aH = this.a.V & (this.a.aH ^ (-1));
        this.a.ck = this.a.Q & this.a.ck;
        this.a.ck = this.a.J ^ this.a.ck;
        this.a.ck = this.a.A & this.a.ck;
        this.a.ck = this.a.bf ^ this.a.ck;
        this.a.bM = this.a.Q & (this.a.bM ^ (-1));
        this.a.bM = this.a.bo ^ this.a.bM;
        this.a.av = this.a.Q & (this.a.av ^ (-1));
        this.a.av = this.a.ar ^ this.a.av;
        this.a.av = this.a.A & (this.a.av ^ (-1));
        this.a.av = this.a.bM ^ this.a.av;
        this.a.av = this.a.av & (this.a.bu ^ (-1));
        this.a.av = this.a.ck ^ this.a.av;
        // cf absorbs av, and av is reused at once for cf | bE. That value is next read when bR is
        // folded into it in the bn block.
        this.a.cf = this.a.av ^ this.a.cf;
        this.a.av = this.a.cf | this.a.bE;
        this.a.d = this.a.d & (this.a.Q ^ (-1));
        this.a.d = this.a.bI ^ this.a.d;
        this.a.B = this.a.d ^ this.a.B;
        this.a.bO = this.a.B ^ this.a.bO;
        this.a.v = this.a.bO ^ this.a.v;
        // t is rebuilt as bB ^ (bn & ~(t & ~a)), using a as narrowed above and the entry values of
        // bn and bB. For t = 0b1111, a = 0b0011, bn = 0b1111 and bB = 0 this gives 0b0011.
        this.a.t = this.a.t & (this.a.a ^ (-1));
        this.a.t = this.a.bn & (this.a.t ^ (-1));
        this.a.t = this.a.bB ^ this.a.t;
        this.a.by = this.a.t ^ this.a.by;
        // M is folded here and acts as the selector for the next block, paired mainly with ac, ay,
        // bC, ae and U. M is refolded near the end, so the reads in between see this value.
        this.a.M = this.a.by ^ this.a.M;
        this.a.by = this.a.M & (this.a.ao ^ (-1));
        this.a.by = this.a.R ^ this.a.by;
        // t and by split by over ac: t = by & ~ac keeps the bits of by outside ac, while by | ac
        // adds every bit of ac. With by = 0b0110 and ac = 0b0011, these are 0b0100 and 0b0111.
        this.a.t = this.a.by & (this.a.ac ^ (-1));
        this.a.by = this.a.ac | this.a.by;
        this.a.bB = this.a.cb ^ this.a.M;
        this.a.bO = this.a.bB & (this.a.ac ^ (-1));
        this.a.bh = this.a.bB ^ this.a.bh;
        this.a.B = this.a.bv ^ this.a.M;
        this.a.B = this.a.B & (this.a.ac ^ (-1));
        this.a.d = this.a.M & this.a.ci;
        this.a.d = this.a.R ^ this.a.d;
        // aK, bN, aM, r, bU and af each take a form like x | M, so every bit set in M is 1 in them
        // before the XOR that follows.
        this.a.aK = this.a.aK | this.a.M;
        this.a.aK = this.a.r ^ this.a.aK;
        this.a.bN = this.a.M | this.a.bN;
        this.a.bN = this.a.ba ^ this.a.bN;
        this.a.bN = this.a.bC | this.a.bN;
        this.a.ba = this.a.af ^ this.a.M;
        this.a.aW = this.a.ba ^ this.a.aW;
        this.a.ba = this.a.M & (this.a.ci ^ (-1));
        this.a.ba = this.a.cb ^ this.a.ba;
        this.a.aM = this.a.aM | this.a.M;
        this.a.aM = this.a.aS ^ this.a.aM;
        this.a.r = this.a.aq | this.a.M;
        this.a.r = this.a.bC | this.a.r;
        // bI = M & R feeds ck and af before the j block overwrites bI, so these uses must stay
        // above that write.
        this.a.bI = this.a.M & this.a.R;
        this.a.ck = this.a.bI & (this.a.ac ^ (-1));
        this.a.bM = this.a.M & this.a.E;
        this.a.bM = this.a.E ^ this.a.bM;
        this.a.bO = this.a.bM ^ this.a.bO;
        this.a.bM = this.a.M & (this.a.aN ^ (-1));
        this.a.bM = this.a.R ^ this.a.bM;
        this.a.t = this.a.bM ^ this.a.t;
        this.a.t = this.a.ay | this.a.t;
        this.a.bQ = this.a.M & this.a.bQ;
        this.a.bQ = this.a.bw ^ this.a.bQ;
        this.a.bM = this.a.bD & (this.a.M ^ (-1));
        this.a.bM = this.a.aO ^ this.a.bM;
        this.a.bM = this.a.bM & (this.a.bC ^ (-1));
        this.a.bM = this.a.bj ^ this.a.bM;
        this.a.bM = this.a.ae & (this.a.bM ^ (-1));
        this.a.bM = this.a.aW ^ this.a.bM;
        this.a.bi = this.a.bM ^ this.a.bi;
        // bM is reset from M & E after its earlier chain was folded into bi, so the old value is
        // no longer needed.
        this.a.bM = this.a.M & this.a.E;
        this.a.bM = this.a.bM & (this.a.ac ^ (-1));
        this.a.aW = this.a.M & (this.a.E ^ (-1));
        this.a.aW = this.a.R ^ this.a.aW;
        this.a.aW = this.a.aW & (this.a.ac ^ (-1));
        this.a.aW = this.a.ba ^ this.a.aW;
        this.a.aW = this.a.aW & (this.a.ay ^ (-1));
        this.a.aW = this.a.d ^ this.a.aW;
        // aW is ORed with U, so every bit set in U is 1 here. That value reaches j through the XOR
        // with t.
        this.a.aW = this.a.U | this.a.aW;
        this.a.d = this.a.M & this.a.bw;
        this.a.r = this.a.d ^ this.a.r;
        this.a.r = this.a.ae & this.a.r;
        this.a.d = this.a.M & (this.a.ci ^ (-1));
        this.a.d = this.a.bJ ^ this.a.d;
        this.a.ba = this.a.ac | this.a.d;
        this.a.bM = this.a.d ^ this.a.bM;
        this.a.bU = this.a.bU | this.a.M;
        this.a.bU = this.a.aJ ^ this.a.bU;
        this.a.bU = this.a.bU & (this.a.bC ^ (-1));
        this.a.bU = this.a.aK ^ this.a.bU;
        this.a.aK = this.a.M & this.a.ci;
        this.a.aK = this.a.bJ ^ this.a.aK;
        this.a.B = this.a.aK ^ this.a.B;
        this.a.B = this.a.ay | this.a.B;
        this.a.B = this.a.bO ^ this.a.B;
        // B is the M-block term ORed with U. It reaches aj by way of by and B once the ao and bh
        // terms are ready.
        this.a.B = this.a.B | this.a.U;
        this.a.bO = this.a.M & this.a.cb;
        this.a.bO = this.a.bJ ^ this.a.bO;
        // an is read as an input and then overwritten with M & an ^ as. Its new value feeds bN,
        // and a second rebuild feeds bS and ck.
        this.a.an = this.a.M & this.a.an;
        this.a.an = this.a.as ^ this.a.an;
        this.a.bN = this.a.an ^ this.a.bN;
        this.a.an = this.a.M & (this.a.bJ ^ (-1));
        this.a.an = this.a.cb ^ this.a.an;
        this.a.bS = this.a.an ^ this.a.bS;
        this.a.ck = this.a.an ^ this.a.ck;
        this.a.ck = this.a.ck & (this.a.ay ^ (-1));
        this.a.af = this.a.af | this.a.M;
        this.a.af = this.a.as ^ this.a.af;
        this.a.af = this.a.bC | this.a.af;
        this.a.af = this.a.aM ^ this.a.af;
        this.a.af = this.a.ae & this.a.af;
        this.a.af = this.a.bN ^ this.a.af;
        this.a.Z = this.a.af ^ this.a.Z;
        this.a.af = this.a.M & this.a.E;
        this.a.af = this.a.aN ^ this.a.af;
        this.a.aN = this.a.ac & (this.a.af ^ (-1));
        this.a.aN = this.a.an ^ this.a.aN;
        this.a.aN = this.a.aN & (this.a.ay ^ (-1));
        this.a.aN = this.a.bM ^ this.a.aN;
        this.a.aN = this.a.U | this.a.aN;
        this.a.af = this.a.ac | this.a.af;
        this.a.af = this.a.bI ^ this.a.af;
        this.a.af = this.a.ay | this.a.af;
        this.a.af = this.a.bS ^ this.a.af;
        this.a.af = this.a.af & (this.a.U ^ (-1));
        // This bS reads ao before ao is rebuilt from M & ~ao further down, so the two uses of ao
        // must stay in this order.
        this.a.bS = this.a.M & (this.a.ao ^ (-1));
        this.a.bS = this.a.ac | this.a.bS;
        this.a.bS = this.a.bO ^ this.a.bS;
        this.a.t = this.a.bS ^ this.a.t;
        this.a.aW = this.a.t ^ this.a.aW;
        // j is folded with aW and paired with bE and al. aW becomes j ^ bE, t keeps aW outside al,
        // and bS and bI both take bE & ~j. bM becomes j ^ (bE & j), that is j & ~bE: with j =
        // 0b1100 and bE = 0b1010 that is 0b0100.
        this.a.j = this.a.aW ^ this.a.j;
        this.a.aW = this.a.j ^ this.a.bE;
        this.a.t = this.a.aW & (this.a.al ^ (-1));
        this.a.bS = this.a.bE & (this.a.j ^ (-1));
        this.a.bO = this.a.bS & this.a.al;
        this.a.bI = this.a.bE & (this.a.j ^ (-1));
        this.a.bM = this.a.bE & this.a.j;
        this.a.bM = this.a.j ^ this.a.bM;
        this.a.t = this.a.bM ^ this.a.t;
        // t is cleared wherever aL is set. It then keeps this value until aY is XORed into it in
        // the bl block.
        this.a.t = this.a.aL & (this.a.t ^ (-1));
        this.a.bD = this.a.M & (this.a.bD ^ (-1));
        this.a.bD = this.a.bw ^ this.a.bD;
        this.a.bD = this.a.bC | this.a.bD;
        this.a.bD = this.a.bQ ^ this.a.bD;
        this.a.bD = this.a.ae & (this.a.bD ^ (-1));
        this.a.bD = this.a.bU ^ this.a.bD;
        // ad is folded with the bD chain and becomes the selector for terms built from the F, al
        // and N values at the top, such as bK & ad and ad | cx. The results are split by V and aL
        // and folded into aI, k and bu.
        this.a.ad = this.a.bD ^ this.a.ad;
        this.a.bK = this.a.bK & this.a.ad;
        this.a.bK = this.a.bX ^ this.a.bK;
        this.a.bK = this.a.V & (this.a.bK ^ (-1));
        this.a.cx = this.a.ad | this.a.cx;
        this.a.cx = this.a.bX ^ this.a.cx;
        // aH now combines its V-masked bits with cx. bK reads it and is then folded into aI.
        this.a.aH = this.a.cx ^ this.a.aH;
        this.a.ag = this.a.ag & (this.a.ad ^ (-1));
        this.a.ag = this.a.bR ^ this.a.ag;
        this.a.ag = this.a.V & this.a.ag;
        this.a.cx = this.a.cy & this.a.ad;
        this.a.cx = this.a.ce ^ this.a.cx;
        this.a.bK = this.a.cx ^ this.a.bK;
        this.a.bK = this.a.aL & (this.a.bK ^ (-1));
        this.a.bK = this.a.aH ^ this.a.bK;
        this.a.aI = this.a.bK ^ this.a.aI;
        this.a.bK = this.a.ad & this.a.bR;
        this.a.bK = this.a.al ^ this.a.bK;
        this.a.cF = this.a.ad & (this.a.cF ^ (-1));
        this.a.cF = this.a.i ^ this.a.cF;
        this.a.cF = this.a.V & (this.a.cF ^ (-1));
        this.a.cC = this.a.cC & this.a.ad;
        this.a.cC = this.a.cA ^ this.a.cC;
        this.a.cC = this.a.V & (this.a.cC ^ (-1));
        this.a.cC = this.a.bK ^ this.a.cC;
        this.a.bK = this.a.cB & this.a.ad;
        this.a.bK = this.a.cD ^ this.a.bK;
        this.a.bK = this.a.V & this.a.bK;
        this.a.cD = this.a.ad | this.a.al;
        this.a.cD = this.a.aR ^ this.a.cD;
        this.a.cA = this.a.ad & (this.a.aR ^ (-1));
        this.a.cA = this.a.bZ ^ this.a.cA;
        this.a.cA = this.a.V & this.a.cA;
        this.a.cA = this.a.cD ^ this.a.cA;
        this.a.cE = this.a.cE & (this.a.ad ^ (-1));
        this.a.cE = this.a.bR ^ this.a.cE;
        this.a.cy = this.a.ad & (this.a.cy ^ (-1));
        this.a.cy = this.a.al ^ this.a.cy;
        this.a.cF = this.a.cy ^ this.a.cF;
        this.a.cF = this.a.aL & (this.a.cF ^ (-1));
        this.a.cF = this.a.cA ^ this.a.cF;
        // cF is XORed with ae after its aL and V chain. It is not written again until it is paired
        // with w.
        this.a.cF = this.a.cF ^ this.a.ae;
        this.a.cw = this.a.ad & (this.a.cw ^ (-1));
        this.a.cw = this.a.aR ^ this.a.cw;
        this.a.ag = this.a.cw ^ this.a.ag;
        // s still holds N & F & al from the top block, so s & ad keeps only the bits set in all
        // four before W is XORed in.
        this.a.s = this.a.s & this.a.ad;
        this.a.s = this.a.W ^ this.a.s;
        this.a.bK = this.a.s ^ this.a.bK;
        this.a.bK = this.a.aL & (this.a.bK ^ (-1));
        this.a.bK = this.a.cC ^ this.a.bK;
        this.a.k = this.a.bK ^ this.a.k;
        this.a.cB = this.a.cB & this.a.ad;
        this.a.cB = this.a.cz ^ this.a.cB;
        this.a.cB = this.a.V & (this.a.cB ^ (-1));
        this.a.cB = this.a.cE ^ this.a.cB;
        this.a.cB = this.a.aL & this.a.cB;
        this.a.cB = this.a.ag ^ this.a.cB;
        // bu is folded here. Terms above that used bu as a mask or OR term read its entry value,
        // and those below read the new one.
        this.a.bu = this.a.cB ^ this.a.bu;
        this.a.aS = this.a.M & (this.a.aS ^ (-1));
        this.a.aS = this.a.aq ^ this.a.aS;
        this.a.aS = this.a.aS & (this.a.bC ^ (-1));
        this.a.aq = this.a.M & (this.a.E ^ (-1));
        this.a.aq = this.a.bJ ^ this.a.aq;
        this.a.aq = this.a.aq & this.a.ac;
        this.a.aq = this.a.bB ^ this.a.aq;
        this.a.bB = this.a.M & (this.a.ci ^ (-1));
        this.a.bB = this.a.bv ^ this.a.bB;
        this.a.ba = this.a.bB ^ this.a.ba;
        this.a.ck = this.a.ba ^ this.a.ck;
        this.a.af = this.a.ck ^ this.a.af;
        // bz is folded with af. The masks applied later to cc, cm, aw, aP, bp, cr and cp all read
        // this new value.
        this.a.bz = this.a.af ^ this.a.bz;
        this.a.bv = this.a.M & this.a.bv;
        this.a.bv = this.a.E ^ this.a.bv;
        this.a.bv = this.a.ac | this.a.bv;
        this.a.bv = this.a.d ^ this.a.bv;
        this.a.bv = this.a.bv & (this.a.ay ^ (-1));
        this.a.bv = this.a.aq ^ this.a.bv;
        this.a.aN = this.a.bv ^ this.a.aN;
        // br is folded with aN, and aN and bv are then rebuilt from it as br | H and bY & ~br.
        this.a.br = this.a.aN ^ this.a.br;
        this.a.aN = this.a.br | this.a.H;
        this.a.bv = this.a.bY & (this.a.br ^ (-1));
        this.a.ao = this.a.M & (this.a.ao ^ (-1));
        this.a.ao = this.a.bx ^ this.a.ao;
        this.a.by = this.a.ao ^ this.a.by;
        this.a.by = this.a.ay | this.a.by;
        this.a.by = this.a.bh ^ this.a.by;
        this.a.B = this.a.by ^ this.a.B;
        // aj is folded from B and becomes the next selector. Together with h, L, F and p it yields
        // a bank of terms (B, by, bh, ao, bx, aq, d, af, ck and others) that are later split by D
        // and by x.
        this.a.aj = this.a.B ^ this.a.aj;
        this.a.B = this.a.aj & (this.a.h ^ (-1));
        this.a.by = this.a.aj & this.a.h;
        this.a.by = this.a.L ^ this.a.by;
        this.a.bh = this.a.aj & this.a.bH;
        this.a.ao = this.a.aj & this.a.h;
        this.a.ao = this.a.bL ^ this.a.ao;
        this.a.bx = this.a.F & (this.a.aj ^ (-1));
        this.a.aq = this.a.aj & (this.a.p ^ (-1));
        this.a.d = this.a.aj & this.a.aA;
        this.a.d = this.a.bH ^ this.a.d;
        this.a.af = this.a.aj & (this.a.h ^ (-1));
        this.a.af = this.a.bH ^ this.a.af;
        this.a.ck = this.a.aj & (this.a.L ^ (-1));
        this.a.ck = this.a.bL ^ this.a.ck;
        this.a.ba = this.a.aa ^ this.a.aj;
        // bB = aj | F, and bJ = bB & ~F reduces to aj & ~F. cE = aj & F, and cz = F & ~cE reduces
        // to F & ~aj. With aj = 0b1100 and F = 0b1010: bB is 0b1110, bJ 0b0100, cE 0b1000 and cz
        // 0b0010.
        this.a.bB = this.a.aj | this.a.F;
        this.a.bJ = this.a.bB & (this.a.F ^ (-1));
        this.a.cB = this.a.p | this.a.bB;
        this.a.ag = this.a.bB & (this.a.p ^ (-1));
        this.a.cE = this.a.aj & this.a.F;
        this.a.cz = this.a.F & (this.a.cE ^ (-1));
        this.a.bK = this.a.cz & (this.a.p ^ (-1));
        this.a.cC = this.a.p | this.a.cz;
        this.a.s = this.a.bL ^ this.a.aj;
        this.a.W = this.a.aj & this.a.h;
        this.a.cw = this.a.aj ^ this.a.F;
        this.a.aR = this.a.aj & (this.a.bH ^ (-1));
        this.a.aR = this.a.h ^ this.a.aR;
        this.a.aa = this.a.aj & (this.a.aa ^ (-1));
        this.a.aa = this.a.L ^ this.a.aa;
        this.a.cA = this.a.aj & this.a.aA;
        this.a.cA = this.a.h ^ this.a.cA;
        this.a.cy = this.a.aj & (this.a.F ^ (-1));
        this.a.cy = this.a.cy & (this.a.p ^ (-1));
        this.a.bR = this.a.aj & this.a.cj;
        this.a.bR = this.a.bH ^ this.a.bR;
        this.a.cD = this.a.aj & this.a.h;
        this.a.cD = this.a.bH ^ this.a.cD;
        // bH is overwritten here after serving as h & L for bh, d, af, aR, bR and cD above.
        this.a.bH = this.a.M & (this.a.E ^ (-1));
        this.a.bH = this.a.bj ^ this.a.bH;
        this.a.aS = this.a.bH ^ this.a.aS;
        this.a.r = this.a.aS ^ this.a.r;
        // D is folded from the r chain and splits the aj and h terms. Each term is masked by ~D or
        // ORed with D, then masked by ~ab and by T, and the results fold into c, cd and e.
        this.a.D = this.a.r ^ this.a.D;
        this.a.r = this.a.D & (this.a.h ^ (-1));
        this.a.r = this.a.by ^ this.a.r;
        this.a.cA = this.a.cA & (this.a.D ^ (-1));
        this.a.cA = this.a.s ^ this.a.cA;
        this.a.s = this.a.bh & (this.a.D ^ (-1));
        this.a.s = this.a.L ^ this.a.s;
        this.a.s = this.a.s & (this.a.ab ^ (-1));
        this.a.bR = this.a.bR & (this.a.D ^ (-1));
        this.a.bR = this.a.W ^ this.a.bR;
        this.a.bL = this.a.bL | this.a.D;
        this.a.bL = this.a.ao ^ this.a.bL;
        this.a.bL = this.a.bL & (this.a.ab ^ (-1));
        this.a.ao = this.a.cD & (this.a.D ^ (-1));
        this.a.ao = this.a.aA ^ this.a.ao;
        this.a.ao = this.a.ao & (this.a.ab ^ (-1));
        this.a.aA = this.a.cj & (this.a.D ^ (-1));
        this.a.aA = this.a.cD ^ this.a.aA;
        this.a.aA = this.a.aA & (this.a.ab ^ (-1));
        this.a.aA = this.a.bR ^ this.a.aA;
        this.a.aA = this.a.T & (this.a.aA ^ (-1));
        this.a.bR = this.a.D & (this.a.h ^ (-1));
        this.a.bR = this.a.cj ^ this.a.bR;
        this.a.cj = this.a.d & (this.a.D ^ (-1));
        this.a.cj = this.a.aa ^ this.a.cj;
        this.a.ao = this.a.cj ^ this.a.ao;
        this.a.ao = this.a.T & (this.a.ao ^ (-1));
        this.a.cj = this.a.v & (this.a.D ^ (-1));
        this.a.aa = this.a.D | this.a.ba;
        this.a.aa = this.a.aa & (this.a.ab ^ (-1));
        this.a.ck = this.a.ck | this.a.D;
        this.a.ck = this.a.af ^ this.a.ck;
        this.a.ck = this.a.ab | this.a.ck;
        this.a.ck = this.a.r ^ this.a.ck;
        this.a.aA = this.a.ck ^ this.a.aA;
        // c absorbs aA, and aA is then reused for D & B, so the folded value of aA is gone.
        this.a.c = this.a.aA ^ this.a.c;
        this.a.aA = this.a.D & this.a.B;
        this.a.aA = this.a.aA & (this.a.ab ^ (-1));
        this.a.aA = this.a.bR ^ this.a.aA;
        this.a.aA = this.a.T & (this.a.aA ^ (-1));
        this.a.bR = this.a.aR & (this.a.D ^ (-1));
        this.a.bR = this.a.by ^ this.a.bR;
        this.a.aa = this.a.bR ^ this.a.aa;
        this.a.ao = this.a.aa ^ this.a.ao;
        this.a.cd = this.a.ao ^ this.a.cd;
        this.a.bh = this.a.D & (this.a.bh ^ (-1));
        this.a.bh = this.a.aR ^ this.a.bh;
        this.a.s = this.a.bh ^ this.a.s;
        this.a.ba = this.a.D & (this.a.ba ^ (-1));
        this.a.ba = this.a.by ^ this.a.ba;
        this.a.bL = this.a.ba ^ this.a.bL;
        this.a.bL = this.a.T & (this.a.bL ^ (-1));
        this.a.bL = this.a.s ^ this.a.bL;
        // e is folded here. It is read later together with Y to form the region terms aq, cC, bJ,
        // cz, cE, cy and ao, and again against A.
        this.a.e = this.a.bL ^ this.a.e;
        this.a.B = this.a.D & this.a.B;
        this.a.B = this.a.d ^ this.a.B;
        this.a.B = this.a.ab | this.a.B;
        this.a.B = this.a.cA ^ this.a.B;
        this.a.aA = this.a.B ^ this.a.aA;
        // w is folded and then paired with cF: aA = cF | w, B = cF ^ w, cA = cF & ~w, d = cA | w
        // (equal to cF | w), bL = w & ~cF, s = w & ~bL (equal to w & cF) and ba = w & cF. With cF
        // = 0b1100 and w = 0b1010 these are 0b1110, 0b0110, 0b0100, 0b1110, 0b0010, 0b1000 and
        // 0b1000.
        this.a.w = this.a.aA ^ this.a.w;
        this.a.aA = this.a.cF | this.a.w;
        this.a.B = this.a.cF ^ this.a.w;
        this.a.cA = this.a.cF & (this.a.w ^ (-1));
        this.a.d = this.a.cA | this.a.w;
        this.a.bL = this.a.w & (this.a.cF ^ (-1));
        this.a.s = this.a.w & (this.a.bL ^ (-1));
        this.a.ba = this.a.w & this.a.cF;
        // a still holds the masked value set near the top when at reads it here. a is reassigned
        // shortly after from bs and aY.
        this.a.at = this.a.a ^ this.a.at;
        this.a.bk = this.a.at ^ this.a.bk;
        this.a.bk = this.a.bn & (this.a.bk ^ (-1));
        this.a.bk = this.a.aQ ^ this.a.bk;
        this.a.aY = this.a.bk ^ this.a.aY;
        // S is folded and paired with bC and bs. bk and aY both end as S & ~bC & ~bs, and several
        // terms built from them are then ORed with K or masked by ae and be.
        this.a.S = this.a.aY ^ this.a.S;
        this.a.aY = this.a.S & (this.a.bC ^ (-1));
        this.a.bk = this.a.aY & (this.a.bs ^ (-1));
        this.a.aY = this.a.aY & (this.a.bs ^ (-1));
        this.a.aQ = this.a.bC | this.a.S;
        this.a.at = this.a.bs | this.a.aQ;
        // at = (bs | aQ) ^ aQ reduces to bs & ~aQ. With bs = 0b1010 and aQ = 0b0110, bs | aQ is
        // 0b1110 and the result is 0b1000.
        this.a.at = this.a.aQ ^ this.a.at;
        this.a.aE = this.a.at ^ this.a.aE;
        this.a.aE = this.a.K | this.a.aE;
        // Since aQ is bC | S, aQ & ~bC reduces to S & ~bC before it is ORed with bs.
        this.a.at = this.a.aQ & (this.a.bC ^ (-1));
        this.a.at = this.a.bs | this.a.at;
        this.a.aY = this.a.aQ ^ this.a.aY;
        this.a.aY = this.a.ae & (this.a.aY ^ (-1));
        this.a.aY = this.a.bC ^ this.a.aY;
        this.a.cg = this.a.aY ^ this.a.cg;
        this.a.cg = this.a.be | this.a.cg;
        this.a.aY = this.a.bC & (this.a.S ^ (-1));
        this.a.aV = this.a.aY ^ this.a.aV;
        this.a.aV = this.a.ae & this.a.aV;
        this.a.aE = this.a.aV ^ this.a.aE;
        this.a.aE = this.a.aE & (this.a.be ^ (-1));
        this.a.aV = this.a.aY & (this.a.bs ^ (-1));
        this.a.aV = this.a.aV & (this.a.ae ^ (-1));
        this.a.aV = this.a.K | this.a.aV;
        this.a.aY = this.a.aY & (this.a.bs ^ (-1));
        this.a.aY = this.a.aQ ^ this.a.aY;
        this.a.aX = this.a.aY ^ this.a.aX;
        this.a.aX = this.a.K | this.a.aX;
        this.a.aY = this.a.S ^ this.a.bC;
        this.a.a = this.a.bs | this.a.aY;
        this.a.a = this.a.aQ ^ this.a.a;
        this.a.by = this.a.ae & (this.a.a ^ (-1));
        this.a.bk = this.a.aY ^ this.a.bk;
        this.a.bk = this.a.ae | this.a.bk;
        this.a.bh = this.a.S & this.a.bC;
        this.a.au = this.a.bh ^ this.a.au;
        this.a.au = this.a.K | this.a.au;
        this.a.aR = this.a.bh & (this.a.bs ^ (-1));
        this.a.aR = this.a.aQ ^ this.a.aR;
        this.a.aR = this.a.K | this.a.aR;
        this.a.ao = this.a.bs | this.a.bh;
        this.a.ao = this.a.bh ^ this.a.ao;
        this.a.ch = this.a.ao ^ this.a.ch;
        this.a.ch = this.a.K | this.a.ch;
        this.a.ao = this.a.bh & this.a.ae;
        this.a.aa = this.a.bs | this.a.bh;
        this.a.aa = this.a.aY ^ this.a.aa;
        this.a.ao = this.a.aa ^ this.a.ao;
        this.a.aV = this.a.ao ^ this.a.aV;
        this.a.ao = this.a.bC & (this.a.bh ^ (-1));
        this.a.aa = this.a.bs | this.a.ao;
        this.a.aa = this.a.ae & (this.a.aa ^ (-1));
        this.a.bR = this.a.bs | this.a.ao;
        this.a.bR = this.a.aQ ^ this.a.bR;
        this.a.aa = this.a.bR ^ this.a.aa;
        this.a.aR = this.a.aa ^ this.a.aR;
        this.a.aR = this.a.aR & (this.a.be ^ (-1));
        this.a.at = this.a.ao ^ this.a.at;
        this.a.ca = this.a.at ^ this.a.ca;
        this.a.au = this.a.ca ^ this.a.au;
        this.a.cg = this.a.au ^ this.a.cg;
        // x is folded from the cg chain. It splits the aj, F and p bank with terms such as x & cw
        // and x & ~bB, which are masked by h and N and folded into G, Y and ac.
        this.a.x = this.a.cg ^ this.a.x;
        this.a.cg = this.a.bJ ^ this.a.x;
        // au = p | cg, and ca = cg ^ (cg & p), which reduces to cg & ~p. ca then becomes h & ~ca.
        this.a.au = this.a.p | this.a.cg;
        this.a.ca = this.a.cg & this.a.p;
        this.a.ca = this.a.cg ^ this.a.ca;
        this.a.ca = this.a.h & (this.a.ca ^ (-1));
        this.a.cg = this.a.x & (this.a.cE ^ (-1));
        this.a.cg = this.a.bB ^ this.a.cg;
        this.a.aq = this.a.cg ^ this.a.aq;
        this.a.aq = this.a.h & (this.a.aq ^ (-1));
        this.a.ao = this.a.x & this.a.cw;
        this.a.ao = this.a.bB ^ this.a.ao;
        this.a.ao = this.a.p | this.a.ao;
        this.a.aa = this.a.x & (this.a.bB ^ (-1));
        this.a.aa = this.a.bx ^ this.a.aa;
        this.a.au = this.a.aa ^ this.a.au;
        this.a.au = this.a.h & (this.a.au ^ (-1));
        this.a.aa = this.a.x & this.a.aj;
        this.a.ao = this.a.aa ^ this.a.ao;
        this.a.au = this.a.ao ^ this.a.au;
        this.a.au = this.a.N & this.a.au;
        this.a.ao = this.a.x & (this.a.cE ^ (-1));
        this.a.ao = this.a.bx ^ this.a.ao;
        this.a.cy = this.a.ao ^ this.a.cy;
        this.a.aq = this.a.cy ^ this.a.aq;
        this.a.aq = this.a.N & this.a.aq;
        this.a.cy = this.a.x & this.a.aj;
        this.a.cy = this.a.F ^ this.a.cy;
        this.a.bK = this.a.cy ^ this.a.bK;
        this.a.bK = this.a.h & this.a.bK;
        this.a.cy = this.a.x & (this.a.bB ^ (-1));
        this.a.cy = this.a.bJ ^ this.a.cy;
        this.a.bK = this.a.cy ^ this.a.bK;
        this.a.bK = this.a.N & (this.a.bK ^ (-1));
        this.a.cw = this.a.x & (this.a.cw ^ (-1));
        this.a.cw = this.a.cE ^ this.a.cw;
        this.a.ag = this.a.cw ^ this.a.ag;
        this.a.cw = this.a.x & this.a.bB;
        this.a.cw = this.a.cz ^ this.a.cw;
        this.a.cC = this.a.cw ^ this.a.cC;
        this.a.cC = this.a.h & this.a.cC;
        // aF still holds p | F from the top block, and aD still holds h & ~(F & p). Both are
        // combined with cw here before bK reads them.
        this.a.aF = this.a.cw ^ this.a.aF;
        this.a.aD = this.a.aF ^ this.a.aD;
        this.a.bK = this.a.aD ^ this.a.bK;
        this.a.bK = this.a.bK ^ this.a.bs;
        this.a.aD = this.a.x & this.a.aj;
        this.a.aD = this.a.aj ^ this.a.aD;
        this.a.aD = this.a.aD & this.a.p;
        this.a.aD = this.a.h & (this.a.aD ^ (-1));
        this.a.aD = this.a.ag ^ this.a.aD;
        this.a.ag = this.a.x & (this.a.bB ^ (-1));
        this.a.ag = this.a.bB ^ this.a.ag;
        this.a.cB = this.a.ag ^ this.a.cB;
        this.a.cB = this.a.h & this.a.cB;
        this.a.cB = this.a.N & (this.a.cB ^ (-1));
        this.a.cB = this.a.aD ^ this.a.cB;
        // G is folded. cB, aD and ag all take G & ~cd, bB = (cd | G) ^ G reduces to cd & ~G, and
        // aF = cd | G. With G = 0b1100 and cd = 0b1010 these are 0b0100, 0b0010 and 0b1110; y and
        // aI refine them further down.
        this.a.G = this.a.cB ^ this.a.G;
        this.a.cB = this.a.G & (this.a.cd ^ (-1));
        this.a.aD = this.a.G & (this.a.cd ^ (-1));
        this.a.ag = this.a.G & (this.a.cd ^ (-1));
        this.a.bB = this.a.cd | this.a.G;
        this.a.bB = this.a.G ^ this.a.bB;
        this.a.aF = this.a.cd | this.a.G;
        this.a.cw = this.a.x & (this.a.aj ^ (-1));
        this.a.cw = this.a.bJ ^ this.a.cw;
        this.a.bJ = this.a.cw ^ this.a.p;
        this.a.cC = this.a.bJ ^ this.a.cC;
        this.a.aq = this.a.cC ^ this.a.aq;
        // Y is folded and paired with e: aq = e | Y, cC = Y & e, bJ = Y ^ e, cz = e & ~Y, cE = e &
        // ~cz (equal to e & Y), cy = Y & ~e, and ao = e | cy (equal to e | Y).
        this.a.Y = this.a.aq ^ this.a.Y;
        this.a.aq = this.a.e | this.a.Y;
        this.a.cC = this.a.Y & this.a.e;
        this.a.bJ = this.a.Y ^ this.a.e;
        this.a.cz = this.a.e & (this.a.Y ^ (-1));
        this.a.cE = this.a.e & (this.a.cz ^ (-1));
        this.a.cy = this.a.Y & (this.a.e ^ (-1));
        this.a.ao = this.a.e | this.a.cy;
        this.a.cw = this.a.p | this.a.cw;
        this.a.cw = this.a.cg ^ this.a.cw;
        this.a.ca = this.a.cw ^ this.a.ca;
        this.a.au = this.a.ca ^ this.a.au;
        // ac is folded here, so all of its reads in the M block saw its entry value.
        this.a.ac = this.a.au ^ this.a.ac;
        this.a.at = this.a.ae | this.a.at;
        this.a.at = this.a.a ^ this.a.at;
        this.a.at = this.a.at & (this.a.K ^ (-1));
        this.a.bh = this.a.ae | this.a.bh;
        this.a.ch = this.a.bh ^ this.a.ch;
        this.a.ch = this.a.be | this.a.ch;
        this.a.ch = this.a.aV ^ this.a.ch;
        // bn is folded and becomes the selector for the largest block, paired with bE, l, cf, P
        // and bz. Most terms come in pairs such as bn & ~bE and bE & ~bn, which are masked by ~l,
        // ORed with cf and masked by P.
        this.a.bn = this.a.ch ^ this.a.bn;
        this.a.ch = this.a.bn & (this.a.bE ^ (-1));
        this.a.aV = this.a.ch & (this.a.l ^ (-1));
        this.a.aV = this.a.bn ^ this.a.aV;
        this.a.bh = this.a.cf | this.a.aV;
        this.a.bh = this.a.bn ^ this.a.bh;
        this.a.bh = this.a.P | this.a.bh;
        this.a.ae = this.a.ch & (this.a.cf ^ (-1));
        this.a.a = this.a.ch & (this.a.cf ^ (-1));
        // b is read as an input to cc before it is overwritten with bz & cc.
        this.a.cc = this.a.bn & (this.a.cc ^ (-1));
        this.a.cc = this.a.b ^ this.a.cc;
        this.a.b = this.a.bz & this.a.cc;
        this.a.au = this.a.bn | this.a.ap;
        this.a.au = this.a.au & (this.a.bz ^ (-1));
        this.a.au = this.a.cc ^ this.a.au;
        this.a.cc = this.a.bE & (this.a.bn ^ (-1));
        this.a.ca = this.a.cc & (this.a.l ^ (-1));
        this.a.cw = this.a.ca & (this.a.cf ^ (-1));
        this.a.ca = this.a.cf | this.a.ca;
        this.a.bA = this.a.bn | this.a.bA;
        this.a.bA = this.a.am ^ this.a.bA;
        this.a.b = this.a.bA ^ this.a.b;
        // bA = bE | bn. aa, bR and r below each start as bA & ~l and are then refined differently.
        this.a.bA = this.a.bE | this.a.bn;
        this.a.cg = this.a.l | this.a.bA;
        this.a.bx = this.a.cf | this.a.bA;
        this.a.bx = this.a.bA ^ this.a.bx;
        this.a.aa = this.a.bA & (this.a.l ^ (-1));
        this.a.aa = this.a.bE ^ this.a.aa;
        this.a.a = this.a.aa ^ this.a.a;
        this.a.a = this.a.P | this.a.a;
        this.a.aa = this.a.bA & (this.a.l ^ (-1));
        this.a.bR = this.a.bA & (this.a.l ^ (-1));
        this.a.aQ = this.a.bA & (this.a.bn ^ (-1));
        this.a.ck = this.a.l | this.a.aQ;
        this.a.ck = this.a.ch ^ this.a.ck;
        this.a.r = this.a.bA & (this.a.l ^ (-1));
        this.a.r = this.a.cf | this.a.r;
        this.a.cm = this.a.bn & this.a.cm;
        this.a.cm = this.a.bz & (this.a.cm ^ (-1));
        this.a.af = this.a.bE & this.a.bn;
        this.a.cD = this.a.af & (this.a.l ^ (-1));
        this.a.cD = this.a.bn ^ this.a.cD;
        this.a.W = this.a.cf | this.a.cD;
        this.a.cD = this.a.cD & this.a.cf;
        this.a.cD = this.a.bn ^ this.a.cD;
        this.a.cD = this.a.P | this.a.cD;
        this.a.aS = this.a.bn & (this.a.af ^ (-1));
        this.a.bH = this.a.l | this.a.aS;
        this.a.bH = this.a.bA ^ this.a.bH;
        this.a.ca = this.a.bH ^ this.a.ca;
        this.a.bh = this.a.ca ^ this.a.bh;
        this.a.bR = this.a.aS ^ this.a.bR;
        this.a.av = this.a.bR ^ this.a.av;
        this.a.av = this.a.av & (this.a.P ^ (-1));
        this.a.av = this.a.bx ^ this.a.av;
        this.a.av = this.a.bi & (this.a.av ^ (-1));
        this.a.cw = this.a.af ^ this.a.cw;
        this.a.bx = this.a.af & (this.a.l ^ (-1));
        this.a.bx = this.a.cc ^ this.a.bx;
        this.a.cc = this.a.l | this.a.bn;
        this.a.cc = this.a.bA ^ this.a.cc;
        this.a.cc = this.a.cf & (this.a.cc ^ (-1));
        this.a.cc = this.a.bn ^ this.a.cc;
        this.a.cc = this.a.cc & (this.a.P ^ (-1));
        // g is narrowed by ~bn here and read inside the bp chain before it is rebuilt from ay & G.
        this.a.g = this.a.g & (this.a.bn ^ (-1));
        this.a.aw = this.a.bn & this.a.aw;
        this.a.aw = this.a.aU ^ this.a.aw;
        this.a.aw = this.a.bz & this.a.aw;
        this.a.aw = this.a.cu ^ this.a.aw;
        this.a.aw = this.a.cf | this.a.aw;
        this.a.aw = this.a.b ^ this.a.aw;
        // Q is folded a second time, now with aw, and the terms below that read Q see this second
        // value.
        this.a.Q = this.a.aw ^ this.a.Q;
        this.a.aw = this.a.Q & (this.a.cE ^ (-1));
        this.a.aw = this.a.Y ^ this.a.aw;
        this.a.aw = this.a.bu | this.a.aw;
        this.a.b = this.a.Q & (this.a.cy ^ (-1));
        this.a.cu = this.a.bE ^ this.a.bn;
        this.a.aU = this.a.cu & (this.a.l ^ (-1));
        this.a.aU = this.a.af ^ this.a.aU;
        this.a.W = this.a.aU ^ this.a.W;
        this.a.cD = this.a.W ^ this.a.cD;
        this.a.cg = this.a.cu ^ this.a.cg;
        this.a.r = this.a.cg ^ this.a.r;
        this.a.a = this.a.r ^ this.a.a;
        this.a.av = this.a.a ^ this.a.av;
        // o is folded and paired with cF, w, bL, cA, d, B and aA. av = cF ^ (o & cF) reduces to cF
        // & ~o, and W = cF ^ (o & ~cF) reduces to cF | o: with cF = 0b1100 and o = 0b1010, these
        // are 0b0100 and 0b1110. d is read as o & d before it is overwritten with ba ^ that term.
        this.a.o = this.a.av ^ this.a.o;
        this.a.av = this.a.o & this.a.cF;
        this.a.av = this.a.cF ^ this.a.av;
        this.a.a = this.a.aA ^ this.a.o;
        this.a.r = this.a.o & this.a.cF;
        this.a.r = this.a.w ^ this.a.r;
        this.a.cg = this.a.o & this.a.bL;
        this.a.W = this.a.o & (this.a.cF ^ (-1));
        this.a.W = this.a.cF ^ this.a.W;
        this.a.aU = this.a.o & this.a.w;
        this.a.aU = this.a.bL ^ this.a.aU;
        this.a.af = this.a.o & this.a.cA;
        this.a.af = this.a.d ^ this.a.af;
        this.a.d = this.a.o & this.a.d;
        this.a.d = this.a.ba ^ this.a.d;
        this.a.bA = this.a.o & (this.a.B ^ (-1));
        this.a.bA = this.a.bL ^ this.a.bA;
        this.a.bR = this.a.o & (this.a.cF ^ (-1));
        this.a.bR = this.a.w ^ this.a.bR;
        this.a.aS = this.a.o & (this.a.cF ^ (-1));
        this.a.aS = this.a.cA ^ this.a.aS;
        this.a.ca = this.a.o & this.a.B;
        this.a.ca = this.a.B ^ this.a.ca;
        this.a.bH = this.a.o & (this.a.aA ^ (-1));
        this.a.bH = this.a.ba ^ this.a.bH;
        this.a.ba = this.a.o & this.a.cF;
        this.a.ba = this.a.cA ^ this.a.ba;
        this.a.cA = this.a.cu & (this.a.l ^ (-1));
        this.a.cA = this.a.ch ^ this.a.cA;
        this.a.ae = this.a.cA ^ this.a.ae;
        this.a.ae = this.a.ae & (this.a.P ^ (-1));
        this.a.ae = this.a.bi & (this.a.ae ^ (-1));
        this.a.cA = this.a.cf | this.a.cu;
        this.a.cA = this.a.aV ^ this.a.cA;
        this.a.cA = this.a.cA & (this.a.P ^ (-1));
        this.a.cA = this.a.cw ^ this.a.cA;
        this.a.cA = this.a.bi & this.a.cA;
        this.a.cA = this.a.bh ^ this.a.cA;
        this.a.bb = this.a.cA ^ this.a.bb;
        this.a.aa = this.a.cu ^ this.a.aa;
        this.a.aa = this.a.cf | this.a.aa;
        this.a.aa = this.a.ck ^ this.a.aa;
        this.a.cc = this.a.aa ^ this.a.cc;
        this.a.ae = this.a.cc ^ this.a.ae;
        // K is folded here. The terms earlier ORed with K saw its entry value.
        this.a.K = this.a.ae ^ this.a.K;
        // cq is narrowed by ~bn and read in the cr chain before it is rebuilt from G & ~ay.
        this.a.cq = this.a.cq & (this.a.bn ^ (-1));
        this.a.aP = this.a.bn & this.a.aP;
        this.a.aP = this.a.bz & this.a.aP;
        this.a.bp = this.a.bn & (this.a.bp ^ (-1));
        this.a.bp = this.a.cv ^ this.a.bp;
        this.a.bp = this.a.bz & this.a.bp;
        this.a.bp = this.a.g ^ this.a.bp;
        this.a.bp = this.a.cf | this.a.bp;
        this.a.cr = this.a.bn & this.a.cr;
        this.a.cr = this.a.aT ^ this.a.cr;
        this.a.cr = this.a.bz & this.a.cr;
        this.a.cr = this.a.cq ^ this.a.cr;
        this.a.cr = this.a.cf | this.a.cr;
        this.a.cr = this.a.au ^ this.a.cr;
        // M is folded a second time, with cr, and cr is reused at once for cf | bn, so the
        // folded-in value is gone.
        this.a.M = this.a.cr ^ this.a.M;
        this.a.cr = this.a.cf | this.a.bn;
        this.a.cr = this.a.bx ^ this.a.cr;
        this.a.cr = this.a.P | this.a.cr;
        this.a.cs = this.a.bn & (this.a.cs ^ (-1));
        this.a.cs = this.a.ai ^ this.a.cs;
        this.a.ai = this.a.l | this.a.bn;
        this.a.ai = this.a.cf | this.a.ai;
        this.a.ai = this.a.aQ ^ this.a.ai;
        this.a.cr = this.a.ai ^ this.a.cr;
        this.a.cr = this.a.bi & (this.a.cr ^ (-1));
        this.a.cr = this.a.cD ^ this.a.cr;
        // ay is folded and paired with G and cd. cD and cr both take cd | G | ay, and cr then
        // becomes ay ^ that value, which is (cd | G) & ~ay.
        this.a.ay = this.a.cr ^ this.a.ay;
        this.a.cr = this.a.G | this.a.ay;
        this.a.cD = this.a.cd | this.a.cr;
        this.a.cr = this.a.cd | this.a.cr;
        this.a.cr = this.a.ay ^ this.a.cr;
        this.a.ai = this.a.ay ^ this.a.G;
        this.a.aQ = this.a.cd | this.a.ai;
        this.a.bx = this.a.ai & (this.a.cd ^ (-1));
        this.a.au = this.a.ai ^ this.a.cd;
        this.a.cq = this.a.G & (this.a.ay ^ (-1));
        this.a.aT = this.a.G & (this.a.cq ^ (-1));
        this.a.aT = this.a.cd | this.a.aT;
        this.a.aT = this.a.cq ^ this.a.aT;
        this.a.cB = this.a.cq ^ this.a.cB;
        this.a.bx = this.a.cq ^ this.a.bx;
        this.a.g = this.a.ay & this.a.G;
        this.a.g = this.a.g ^ this.a.cd;
        this.a.cv = this.a.ay & (this.a.G ^ (-1));
        this.a.ae = this.a.G | this.a.cv;
        this.a.aQ = this.a.ae ^ this.a.aQ;
        this.a.ae = this.a.ae & (this.a.cd ^ (-1));
        this.a.ae = this.a.ay ^ this.a.ae;
        this.a.cc = this.a.cd | this.a.cv;
        this.a.cc = this.a.ai ^ this.a.cc;
        this.a.ai = this.a.cv & (this.a.cd ^ (-1));
        this.a.ag = this.a.cv ^ this.a.ag;
        this.a.cp = this.a.bn & (this.a.cp ^ (-1));
        this.a.cp = this.a.bY ^ this.a.cp;
        this.a.cp = this.a.bz & (this.a.cp ^ (-1));
        this.a.cp = this.a.cs ^ this.a.cp;
        this.a.bp = this.a.cp ^ this.a.bp;
        // y is folded with bp. The y-masked terms that follow all read the new y, while the strand
        // near the top read its entry value.
        this.a.y = this.a.bp ^ this.a.y;
        this.a.cr = this.a.cr & (this.a.y ^ (-1));
        this.a.cr = this.a.au ^ this.a.cr;
        this.a.bp = this.a.bB & this.a.y;
        this.a.bp = this.a.aF ^ this.a.bp;
        // Terms masked by ~aI here are XORed with terms built without aI, giving bp, bB, aF, cq,
        // cr, g and ag, which merge y, G and cd.
        this.a.bp = this.a.aI & (this.a.bp ^ (-1));
        this.a.ae = this.a.y | this.a.ae;
        this.a.aD = this.a.y & (this.a.aD ^ (-1));
        this.a.aD = this.a.aQ ^ this.a.aD;
        this.a.bB = this.a.bB & this.a.y;
        this.a.bB = this.a.cD ^ this.a.bB;
        this.a.bp = this.a.bB ^ this.a.bp;
        this.a.bB = this.a.cq & (this.a.y ^ (-1));
        this.a.bB = this.a.cq ^ this.a.bB;
        this.a.bB = this.a.aI & (this.a.bB ^ (-1));
        this.a.bB = this.a.aD ^ this.a.bB;
        this.a.cc = this.a.y & (this.a.cc ^ (-1));
        this.a.cc = this.a.au ^ this.a.cc;
        this.a.aF = this.a.y & (this.a.aF ^ (-1));
        this.a.aF = this.a.bx ^ this.a.aF;
        this.a.aF = this.a.aI & (this.a.aF ^ (-1));
        this.a.aF = this.a.ae ^ this.a.aF;
        this.a.cq = this.a.y & (this.a.cq ^ (-1));
        this.a.cq = this.a.ay ^ this.a.cq;
        this.a.cq = this.a.aI & (this.a.cq ^ (-1));
        this.a.cq = this.a.cr ^ this.a.cq;
        this.a.aT = this.a.aT ^ this.a.y;
        this.a.cr = this.a.y & (this.a.g ^ (-1));
        this.a.cr = this.a.ay ^ this.a.cr;
        this.a.cr = this.a.cr & this.a.aI;
        this.a.cr = this.a.aT ^ this.a.cr;
        this.a.g = this.a.y | this.a.g;
        this.a.g = this.a.au ^ this.a.g;
        this.a.g = this.a.aI & (this.a.g ^ (-1));
        this.a.au = this.a.G | this.a.y;
        this.a.ag = this.a.ag & this.a.y;
        this.a.ag = this.a.cB ^ this.a.ag;
        this.a.ag = this.a.aI & (this.a.ag ^ (-1));
        this.a.ag = this.a.cc ^ this.a.ag;
        this.a.cc = this.a.y & (this.a.G ^ (-1));
        this.a.ai = this.a.ai & this.a.y;
        this.a.ai = this.a.G ^ this.a.ai;
        this.a.g = this.a.ai ^ this.a.g;
        this.a.ai = this.a.y & (this.a.G ^ (-1));
        this.a.ct = this.a.bn & this.a.ct;
        this.a.ct = this.a.bG ^ this.a.ct;
        this.a.aP = this.a.ct ^ this.a.aP;
        this.a.aP = this.a.aP & (this.a.cf ^ (-1));
        this.a.am = this.a.bn & (this.a.am ^ (-1));
        this.a.am = this.a.cl ^ this.a.am;
        this.a.cm = this.a.am ^ this.a.cm;
        this.a.aP = this.a.cm ^ this.a.aP;
        // aP is XORed with S as folded in the S block. S is reassigned a few lines later from bE
        // and aW.
        this.a.aP = this.a.aP ^ this.a.S;
        this.a.bs = this.a.S & (this.a.bs ^ (-1));
        this.a.bs = this.a.aY ^ this.a.bs;
        this.a.bk = this.a.bs ^ this.a.bk;
        this.a.at = this.a.bk ^ this.a.at;
        this.a.aR = this.a.at ^ this.a.aR;
        // bl is folded from the aR chain. Paired with j, bE and al, it yields the terms that are
        // split by aL and bi and folded into E, O, m and A.
        this.a.bl = this.a.aR ^ this.a.bl;
        this.a.aR = this.a.j & (this.a.bl ^ (-1));
        this.a.at = this.a.bE & this.a.aR;
        this.a.bk = this.a.bl & this.a.j;
        this.a.aY = this.a.bE & this.a.bk;
        this.a.aY = this.a.aR ^ this.a.aY;
        this.a.aY = this.a.al | this.a.aY;
        this.a.aR = this.a.j | this.a.bl;
        this.a.aR = this.a.bE & (this.a.aR ^ (-1));
        this.a.aR = this.a.aR & this.a.al;
        this.a.aR = this.a.aW ^ this.a.aR;
        this.a.aW = this.a.bl & (this.a.j ^ (-1));
        this.a.S = this.a.bE & this.a.aW;
        this.a.S = this.a.aW ^ this.a.S;
        this.a.S = this.a.S & this.a.al;
        this.a.at = this.a.aW ^ this.a.at;
        this.a.cm = this.a.al | this.a.at;
        this.a.at = this.a.at & this.a.al;
        // aW holds bl & ~j, so j | aW reduces to j | bl. With j = 0b1100 and bl = 0b1010, that is
        // 0b1110.
        this.a.aW = this.a.j | this.a.aW;
        this.a.am = this.a.bE & this.a.aW;
        this.a.am = this.a.bk ^ this.a.am;
        this.a.at = this.a.am ^ this.a.at;
        this.a.aW = this.a.aW ^ this.a.bE;
        this.a.aW = this.a.al & this.a.aW;
        this.a.aW = this.a.bM ^ this.a.aW;
        this.a.aW = this.a.aL & (this.a.aW ^ (-1));
        this.a.bM = this.a.bl & (this.a.al ^ (-1));
        this.a.bM = this.a.bS ^ this.a.bM;
        this.a.bM = this.a.aL & (this.a.bM ^ (-1));
        this.a.bM = this.a.at ^ this.a.bM;
        this.a.bM = this.a.bM & (this.a.bi ^ (-1));
        this.a.at = this.a.bl ^ this.a.j;
        this.a.bO = this.a.at ^ this.a.bO;
        this.a.bO = this.a.aL & this.a.bO;
        this.a.bO = this.a.aR ^ this.a.bO;
        // bS and aR below both take al | aR from the same input, so they start equal and then
        // diverge.
        this.a.aR = this.a.bE & (this.a.at ^ (-1));
        this.a.aR = this.a.j ^ this.a.aR;
        this.a.bS = this.a.al | this.a.aR;
        this.a.aR = this.a.al | this.a.aR;
        this.a.am = this.a.bE & (this.a.at ^ (-1));
        this.a.am = this.a.bl ^ this.a.am;
        this.a.aR = this.a.am ^ this.a.aR;
        this.a.aR = this.a.aL & (this.a.aR ^ (-1));
        this.a.aR = this.a.cm ^ this.a.aR;
        this.a.aR = this.a.aR & (this.a.bi ^ (-1));
        this.a.cm = this.a.bE & (this.a.at ^ (-1));
        this.a.cm = this.a.al | this.a.cm;
        this.a.bk = this.a.bE & (this.a.bl ^ (-1));
        this.a.bk = this.a.at ^ this.a.bk;
        this.a.bk = this.a.bk ^ this.a.al;
        this.a.bI = this.a.bl ^ this.a.bI;
        this.a.aY = this.a.bI ^ this.a.aY;
        this.a.t = this.a.aY ^ this.a.t;
        this.a.aR = this.a.t ^ this.a.aR;
        // E is folded, and r is narrowed by ~E right after.
        this.a.E = this.a.aR ^ this.a.E;
        this.a.r = this.a.r & (this.a.E ^ (-1));
        this.a.aR = this.a.aL & this.a.bI;
        this.a.aR = this.a.bk ^ this.a.aR;
        this.a.bM = this.a.aR ^ this.a.bM;
        // O is folded and paired with y and G: bM = O ^ y, aR = bM ^ (G | O), and bk = O & ~y. t
        // and aY both take O & ~y & ~G, and cl = y | bk reduces to y | O.
        this.a.O = this.a.bM ^ this.a.O;
        this.a.bM = this.a.O ^ this.a.y;
        this.a.aR = this.a.G | this.a.O;
        this.a.aR = this.a.bM ^ this.a.aR;
        this.a.bk = this.a.O & (this.a.y ^ (-1));
        this.a.t = this.a.bk & (this.a.G ^ (-1));
        this.a.aY = this.a.bk & (this.a.G ^ (-1));
        this.a.cl = this.a.y | this.a.bk;
        this.a.ct = this.a.cl & (this.a.G ^ (-1));
        this.a.bG = this.a.cl & (this.a.G ^ (-1));
        this.a.bG = this.a.y ^ this.a.bG;
        this.a.ai = this.a.bk ^ this.a.ai;
        this.a.cB = this.a.bk & (this.a.G ^ (-1));
        this.a.cB = this.a.y ^ this.a.cB;
        this.a.aT = this.a.O | this.a.y;
        this.a.au = this.a.aT ^ this.a.au;
        this.a.aT = this.a.O & (this.a.G ^ (-1));
        // ae = y & ~O, and bx = y & ~ae reduces to y & O. With y = 0b1100 and O = 0b1010, these
        // are 0b0100 and 0b1000.
        this.a.ae = this.a.y & (this.a.O ^ (-1));
        this.a.aY = this.a.ae ^ this.a.aY;
        this.a.bx = this.a.y & (this.a.ae ^ (-1));
        this.a.ct = this.a.bx ^ this.a.ct;
        this.a.aD = this.a.G | this.a.bx;
        this.a.aD = this.a.ae ^ this.a.aD;
        this.a.cD = this.a.ae & (this.a.G ^ (-1));
        this.a.cD = this.a.cl ^ this.a.cD;
        this.a.cl = this.a.ae ^ this.a.G;
        this.a.aQ = this.a.O & (this.a.G ^ (-1));
        this.a.aQ = this.a.O ^ this.a.aQ;
        this.a.cp = this.a.O & this.a.y;
        this.a.cp = this.a.cp & (this.a.G ^ (-1));
        this.a.cp = this.a.bx ^ this.a.cp;
        this.a.bS = this.a.bI ^ this.a.bS;
        this.a.bS = this.a.aL & this.a.bS;
        this.a.cm = this.a.bI ^ this.a.cm;
        this.a.bS = this.a.cm ^ this.a.bS;
        this.a.bS = this.a.bS | this.a.bi;
        this.a.bS = this.a.bO ^ this.a.bS;
        // m is folded with bS, which joined bO with terms masked by aL and bi.
        this.a.m = this.a.bS ^ this.a.m;
        this.a.bS = this.a.bE & this.a.bl;
        this.a.bS = this.a.at ^ this.a.bS;
        this.a.at = this.a.al & this.a.bS;
        this.a.at = this.a.bI ^ this.a.at;
        this.a.aW = this.a.at ^ this.a.aW;
        this.a.bS = this.a.al & (this.a.bS ^ (-1));
        this.a.bS = this.a.am ^ this.a.bS;
        this.a.bS = this.a.aL & this.a.bS;
        this.a.bS = this.a.S ^ this.a.bS;
        this.a.bS = this.a.bi | this.a.bS;
        this.a.bS = this.a.aW ^ this.a.bS;
        // A is folded and split against e, Q, cy, cz, bJ, Y and cE. The terms are masked by Q and
        // bu and fold into b and then aw.
        this.a.A = this.a.bS ^ this.a.A;
        this.a.bS = this.a.A & this.a.e;
        this.a.bS = this.a.e ^ this.a.bS;
        this.a.bS = this.a.Q & (this.a.bS ^ (-1));
        this.a.aW = this.a.A & this.a.cy;
        this.a.aW = this.a.e ^ this.a.aW;
        // S and aW are both set to Q & ~aW from the same input, so they hold equal values.
        this.a.S = this.a.Q & (this.a.aW ^ (-1));
        this.a.aW = this.a.Q & (this.a.aW ^ (-1));
        this.a.am = this.a.e ^ this.a.A;
        this.a.am = this.a.Q & (this.a.am ^ (-1));
        this.a.at = this.a.A & this.a.bJ;
        this.a.at = this.a.bJ ^ this.a.at;
        this.a.bI = this.a.Q & (this.a.A ^ (-1));
        this.a.bO = this.a.A & this.a.e;
        this.a.bO = this.a.cE ^ this.a.bO;
        this.a.bO = this.a.Q & (this.a.bO ^ (-1));
        this.a.cm = this.a.A & (this.a.cy ^ (-1));
        this.a.cm = this.a.cz ^ this.a.cm;
        this.a.bI = this.a.cm ^ this.a.bI;
        this.a.bS = this.a.cm ^ this.a.bS;
        this.a.bS = this.a.bS & (this.a.bu ^ (-1));
        this.a.cm = this.a.A & (this.a.e ^ (-1));
        this.a.cm = this.a.cz ^ this.a.cm;
        this.a.cm = this.a.Q & this.a.cm;
        this.a.bx = this.a.A & this.a.cz;
        this.a.bx = this.a.cz ^ this.a.bx;
        this.a.cs = this.a.A & (this.a.cz ^ (-1));
        this.a.cs = this.a.Y ^ this.a.cs;
        this.a.am = this.a.cs ^ this.a.am;
        this.a.am = this.a.am & (this.a.bu ^ (-1));
        // aq takes A & ~aq & ~Q and is then ORed with bu, so every bit set in bu is 1 before bI is
        // XORed in.
        this.a.aq = this.a.A & (this.a.aq ^ (-1));
        this.a.aq = this.a.aq & (this.a.Q ^ (-1));
        this.a.aq = this.a.bu | this.a.aq;
        this.a.aq = this.a.bI ^ this.a.aq;
        this.a.bI = this.a.A & this.a.Y;
        this.a.bI = this.a.cE ^ this.a.bI;
        this.a.bI = this.a.Q & (this.a.bI ^ (-1));
        this.a.cs = this.a.A & this.a.e;
        this.a.cs = this.a.Q & (this.a.cs ^ (-1));
        this.a.cs = this.a.at ^ this.a.cs;
        this.a.cs = this.a.cs & (this.a.bu ^ (-1));
        // b still holds Q & ~cy from the bn block, so cv is folded into that value here.
        this.a.cv = this.a.A & (this.a.cz ^ (-1));
        this.a.cv = this.a.e ^ this.a.cv;
        this.a.b = this.a.cv ^ this.a.b;
        // aw was built earlier as bu | (Y ^ (Q & ~cE)), and this XOR joins it with the b chain. It
        // is the method's last write, so fields read after return reflect every step above.
        this.a.aw = this.a.b ^ this.a.aw;
    }
}
