/*
 * Supplies the primary Service through a Dagger Factory whose get delegates to provideService,
 * which calls ServiceModule.providePrimaryService and rejects a null result.
 */
package provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrimaryServiceProvider implements Factory<Service> {
    public static PrimaryServiceProvider getInstance() {
        return PrimaryServiceProvider.PrimaryServiceHolder.instance;
    }

    public static Service provideService() {
        return Preconditions.checkNotNullFromProvides(ServiceModule.providePrimaryService());
    }

    @Override
    public Service get() {
        return provideService();
    }

    /**
     * The holder defers building the shared factory until getInstance first runs, and class
     * initialization ensures it is built once.
     */
    private static final class PrimaryServiceHolder {
        private static final PrimaryServiceProvider instance = new PrimaryServiceProvider();
    }
}
