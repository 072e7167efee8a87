/*
 * Numerical helpers for normal-distribution values: ndf gives a bell-shaped density, and nc turns
 * it into a cumulative value using a polynomial plus tail formulas. ND2 gives a bivariate
 * cumulative value by reducing each sign case to Ntwo, a fixed 4×4 weighted sum of fxy. ND2Rho
 * inverts ND2 for the correlation with Newton steps. All methods are static and share no state.
 */
package it.unitn.luca.statfunction;

public class StatFunctions {

    public static int hi(int figure) {
        return figure * 2;
    }

    public static double nc(double x) {

        //verifico se x è significativo
        double[] a = new double[6];
        double ncBuf;
        double k;

        // Far left tail: the density is divided by sqrt(1 + x²) instead of using the polynomial.
        if(x < -7) {
            ncBuf = ndf(x) / Math.pow(1 + x * x, 0.5);
        }
        else {
            if(x > 7) {
                // Right tail by symmetry; the recursive call always lands in the x < -7 branch,
                // e.g. x = 10 uses ndf(-10)/sqrt(101).
                ncBuf = 1 - nc(-x);
            }

            else {
                k = 0.2316419;
                a[1] = 0.31938153;
                a[2] = -0.356563782;
                a[3] = 1.781477937;
                a[4] = -1.821255978;
                a[5] = 1.330274429;

                // k lies in (0, 1], reaching 1 at x = 0.
                k = 1 / (1 + k * Math.abs(x));
                // Built from |x|, so at x = 0 every power of k is 1 and ncBuf is 1 minus ndf(0)
                // times the sum of the five coefficients.
                ncBuf = 1 - ndf(x) * (a[1] * k + a[2] * Math.pow(k,2) + a[3] * Math.pow(k,3) + a[4] * Math.pow(k,4) + a[5] * Math.pow(k,5));

                // Because the polynomial only sees |x|, the complement is taken for non-positive
                // x.
                if(x <= 0) {
                    ncBuf = 1 - ncBuf;
                }
            }
        }
        return ncBuf;
    }

    public static double ndf(double x) {
        return (0.398942280401433 * Math.exp(-x * x * 0.5));
    }

    public static double fxy(double x, double y, double a, double b, double rho) {

        double a_s;
        double b_s;
        double ret;

        // Requires |rho| < 1; at rho = ±1 the square root is zero and both scaled values become
        // infinite or NaN.
        a_s = a / Math.sqrt((2 * (1 - Math.pow(rho,2))));
        b_s = b / Math.sqrt((2 * (1 - Math.pow(rho,2))));

        ret = Math.exp((a_s * (2 * x - a_s)) + b_s * (2 * y - b_s) + 2 * rho * (x - a_s) * (y - b_s));

        return ret;
    }

    public static double Ntwo(double a, double b, double rho) {

        //assumo che a, b, rho siano significativi

        double Ntmp;
        double[] aij = new double[4];
        double[] bij = new double[4];

        aij[0] = 0.325303;
        aij[1] = 0.4211071;
        aij[2] = 0.1334425;
        aij[3] = 0.006374323;

        bij[0] = 0.1337764;
        bij[1] = 0.6243247;
        bij[2] = 1.3425378;
        bij[3] = 2.2626645;

        Ntmp = 0;

        // Fixed grid: node bij[i] is paired with bij[j] and weighted aij[i]*aij[j], giving 16
        // terms and no refinement.
        for(int i = 0; i < 4; i++) {
            for(int j = 0; j < 4; j++) {
                Ntmp += aij[i] * aij[j] * fxy(bij[i], bij[j], a, b, rho);
            }
        }

        return (Ntmp * Math.sqrt(1 - Math.pow(rho, 2)) / 3.141592654);
    }


    public static double ND2(double a, double b, double rho) {

        double ND2;

        // Near-perfect positive correlation: the joint value collapses to the marginal at the
        // smaller limit.
        if(rho > 0.9999) {
            ND2 = nc(Math.min(a, b));
        }

        else if(rho < -0.9999) {
            // Near-perfect negative correlation: the overlap of the two marginals, floored at
            // zero.
            ND2 = Math.max(0, nc(a) - nc(-b));
        }

        else if(rho < -0.9999) {
            ND2 = nc(b) - Ntwo(-a, b, -rho);
        }

        else if(a * b * rho <= 0) {
            // Each branch reflects signs of a, b or rho so Ntwo gets the case it handles, with nc
            // supplying the complement.
            if(a <= 0 && b <= 0 && rho <= 0) {
                ND2 = Ntwo(a, b, rho);
            }
            else if(a <= 0 && b * rho >= 0) {
                ND2 = nc(a) - Ntwo(a, -b, -rho);
            }
            else if(b <= 0 && rho >= 0) {
                ND2 = nc(b) - Ntwo(-a, b, -rho);
            }
            else {
                ND2 = nc(a) + nc(b) - 1 + Ntwo(-a, -b, rho);
            }
        }
        else {
            // Splits into two problems whose second limit is 0; there a*0*rho = 0, so each call
            // goes straight to the branch above. E.g. a = b = 1, rho = 0.5: denominator 1, rho1 =
            // rho2 = -0.5, correction (1-1)/4 = 0.
            double denominator = Math.sqrt(Math.pow(a, 2) - 2 * rho * a * b + Math.pow(b,2));
            double rho1 = (rho * a - b) * Math.signum(a) / denominator;
            double rho2 = (rho * b - a) * Math.signum(b) / denominator;
            ND2 = ND2(a, 0, rho1) + ND2(b, 0, rho2) - (1 - Math.signum(a) * Math.signum(b)) / 4;
        }

        // Clamps small negative results produced by approximation error.
        if(ND2 < 0) {
            ND2 = 0;
        }
        return ND2;
    }

    /**
     * Newton search, starting at rho = 0, for the rho where ND2(x1, x2, rho) equals jointProb;
     * 9999 is returned as the failure value.
     */
    public static double ND2Rho(double x1, double x2, double jointProb) {
        double rho = 0;
        double deltaRho = 1e-5; // Piccolo incremento per calcolare la derivata numerica
        double probGuess, error, derivata, correzione;

        for (int i = 0; i < 100; i++) { // Numero massimo di iterazioni per evitare loop infiniti
            probGuess = ND2(x1, x2, rho);
            error = jointProb - probGuess;
            // Relative tolerance, so jointProb must be nonzero.
            if (Math.abs(error) / jointProb < 1e-6) { // Precisione richiesta
                return rho;
            }
            // Approssimazione della derivata
            derivata = (ND2(x1, x2, rho + deltaRho) - probGuess) / deltaRho;
            // A flat derivative makes the step infinite, which pushes rho past the bounds below
            // and returns 9999.
            correzione = error / derivata;
            rho += correzione;

            // Limitare rho per evitare di uscire dall'intervallo ammissibile di [-1, 1]
            if (rho > 1) {
                return 9999;
            } else if (rho < -1) {
                return 9999;
            }
        }
        return 9999; // Nel caso non si converga entro il numero di iterazioni
    }

}
